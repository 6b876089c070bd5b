// Stands in for the push SDK's data message (com.heytap.msp.push.mode.DataMessage): the content the push
// service delivers.
package com.heytap.msp.push.mode;

public class DataMessage {
    private String content;

    public DataMessage() {
    }

    public DataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "DataMessage{content=" + content + "}";
    }
}
