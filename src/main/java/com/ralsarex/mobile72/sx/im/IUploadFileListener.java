package com.ralsarex.mobile72.sx.im;

/**
 * 图片上传的监听者，由 IChatService 注册和注销
 */
public interface IUploadFileListener {
}
