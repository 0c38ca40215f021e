package com.ralsarex.mobile72.sx.data;

/**
 * 进度对象
 */
public class ProgressData {
}
