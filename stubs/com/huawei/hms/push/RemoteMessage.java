// Stand-in for the HMS push message: what an upstream message carries.
package com.huawei.hms.push;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String to;
    private final String messageId;
    private final String messageType;
    private final String collapseKey;
    private final int ttl;
    private final int sendMode;
    private final int receiptMode;
    private final Map<String, String> data;

    private RemoteMessage(Builder b) {
        to = b.to;
        messageId = b.messageId;
        messageType = b.messageType;
        collapseKey = b.collapseKey;
        ttl = b.ttl;
        sendMode = b.sendMode;
        receiptMode = b.receiptMode;
        data = new HashMap<>(b.data);
    }

    public String getMessageId() {
        return messageId;
    }

    public int getTtl() {
        return ttl;
    }

    public int getSendMode() {
        return sendMode;
    }

    public int getReceiptMode() {
        return receiptMode;
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }

    public static class Builder {
        private final String to;
        private final Map<String, String> data = new HashMap<>();
        private String messageId;
        private String messageType;
        private String collapseKey;
        private int ttl;
        private int sendMode;
        private int receiptMode;

        public Builder(String to) {
            this.to = to;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setMessageType(String messageType) {
            this.messageType = messageType;
            return this;
        }

        /**
         * Any ttl, including zero or a negative one, is kept here with no range check, whereas the
         * HMS builder rejects a ttl outside its allowed range with an IllegalArgumentException.
         */
        public Builder setTtl(int ttl) {
            this.ttl = ttl;
            return this;
        }

        public Builder setCollapseKey(String collapseKey) {
            this.collapseKey = collapseKey;
            return this;
        }

        public Builder setSendMode(int sendMode) {
            this.sendMode = sendMode;
            return this;
        }

        public Builder setReceiptMode(int receiptMode) {
            this.receiptMode = receiptMode;
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }
}
