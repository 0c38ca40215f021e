/*
 * Names the four API commands, each paired with the lowercase text that stringValue returns for
 * use in a request.
 */
package com.telnenix.android.school.ext;

public enum CommandTypeExt {
	GETTOPICLIST("gettopiclist"),
    GETTOPICINFOLIST("gettopicinfolist"), 
    GETINFODETAIL("getinfodetail"), 
    GETHOTTOPICINFOLIST("gethottopicinfolist");
    private String command;
    
    CommandTypeExt(String str) {
        this.command = str;
    }

    public String stringValue() {
        return command;
    }
}
