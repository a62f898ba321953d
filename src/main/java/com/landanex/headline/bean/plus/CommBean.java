/*
 * Holds one message as plain strings: a header, a length, a device type, a retain value, a
 * protocol version, a message type and a check code, plus a nested MsgBodyBean for the body
 * fields. Nothing is parsed, validated or computed here; every value is stored and returned
 * exactly as given, so any numeric meaning has to be applied by callers. An instance is built
 * either all at once through the eight-argument constructor, or empty and then filled through
 * setters. toString renders the message and its body as one line.
 */
package com.landanex.headline.bean.plus;

public class CommBean {

    private String header;
    /**
     * msgLength is kept as a String and is never compared with the other fields' contents, so
     * nothing here checks that it matches them.
     */
    private String msgLength;
    private String deviceType;

    /**
     * These retain accessors sit above the field they use. Java allows members in any order, so
     * this placement has no effect on behavior.
     */
    public String getRetain() {
        return retain;
    }

    public void setRetain(String retain) {
        this.retain = retain;
    }

    private String retain;
    private String protocolVersion;
    private String msgType;
    /**
     * msgBody holds a reference to a separate MsgBodyBean. The getter returns that same object, so
     * changes made through it show up in this CommBean.
     */
    private MsgBodyBean msgBody;
    private String checkCode;

    /**
     * Takes the arguments in the same order that toString prints them. Every parameter except
     * msgBody is a String, so swapped arguments still compile; check positions when calling it.
     */
    public CommBean(String header, String msgLength, String deviceType, String retain, String protocolVersion,
                    String msgType, MsgBodyBean msgBody, String checkCode) {
        this.header = header;
        this.msgLength = msgLength;
        this.deviceType = deviceType;
        this.retain = retain;
        this.protocolVersion = protocolVersion;
        this.msgType = msgType;
        this.msgBody = msgBody;
        this.checkCode = checkCode;
    }

    /**
     * Leaves every field null until the setters run.
     */
    public CommBean() {
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getMsgLength() {
        return msgLength;
    }

    public void setMsgLength(String msgLength) {
        this.msgLength = msgLength;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public MsgBodyBean getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(MsgBodyBean msgBody) {
        this.msgBody = msgBody;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    /**
     * Quotes each String field but not msgBody, which is printed through its own toString. A null
     * field prints as null inside the quotes, and a null body prints as msgBody=null.
     */
    @Override
    public String toString() {
        return "CommBean{" +
                "header='" + header + '\'' +
                ", msgLength='" + msgLength + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", retain='" + retain + '\'' +
                ", protocolVersion='" + protocolVersion + '\'' +
                ", msgType='" + msgType + '\'' +
                ", msgBody=" + msgBody +
                ", checkCode='" + checkCode + '\'' +
                '}';
    }

    /**
     * Static nested class, so it can be created without an enclosing CommBean. It holds the body
     * fields, all Strings, with no conversions.
     */
    public static class MsgBodyBean {

        /**
         * commType is declared apart from the other fields and is not a constructor parameter, so
         * the fifteen-argument constructor leaves it null; set it with setCommType.
         */
        private String commType;

        public String getCommType() {
            return commType;
        }

        public void setCommType(String commType) {
            this.commType = commType;
        }

        private String menu;
        private String state;
        /**
         * Values such as temperatureNow, minuteRemain and secondRemain are stored as text. Nothing
         * here rejects non-numeric input, and callers must parse these values before doing
         * arithmetic.
         */
        private String temperatureNow;
        private String minuteRemain;
        private String secondRemain;
        private String temperatureSet;
        private String minuteSet;
        private String cleanSecond;
        private String errorCode;
        /**
         * cloudMenu1 to cloudMenu4 are four separate slots, each with its own accessors, not a
         * list. Adding a fifth means adding a field, an accessor pair, a constructor parameter and
         * a toString entry.
         */
        private String cloudMenu1;
        private String cloudMenu2;
        private String cloudMenu3;
        private String cloudMenu4;
        private String stepNow;
        private String stepTotal;

        /**
         * Assigns the fifteen arguments to fields in declaration order. Because every parameter is
         * a String, a call that swaps, for example, minuteRemain and secondRemain still compiles
         * and silently stores each value in the other field.
         */
        public MsgBodyBean(String menu, String state, String temperatureNow, String minuteRemain, String secondRemain,
                           String temperatureSet, String minuteSet, String cleanSecond, String errorCode, String cloudMenu1,
                           String cloudMenu2, String cloudMenu3, String cloudMenu4, String stepNow, String stepTotal) {
            this.menu = menu;
            this.state = state;
            this.temperatureNow = temperatureNow;
            this.minuteRemain = minuteRemain;
            this.secondRemain = secondRemain;
            this.temperatureSet = temperatureSet;
            this.minuteSet = minuteSet;
            this.cleanSecond = cleanSecond;
            this.errorCode = errorCode;
            this.cloudMenu1 = cloudMenu1;
            this.cloudMenu2 = cloudMenu2;
            this.cloudMenu3 = cloudMenu3;
            this.cloudMenu4 = cloudMenu4;
            this.stepNow = stepNow;
            this.stepTotal = stepTotal;
        }

        /**
         * Leaves all sixteen fields, commType included, null.
         */
        public MsgBodyBean() {
        }

        public String getMenu() {
            return menu;
        }

        public void setMenu(String menu) {
            this.menu = menu;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getTemperatureNow() {
            return temperatureNow;
        }

        public void setTemperatureNow(String temperatureNow) {
            this.temperatureNow = temperatureNow;
        }

        public String getMinuteRemain() {
            return minuteRemain;
        }

        public void setMinuteRemain(String minuteRemain) {
            this.minuteRemain = minuteRemain;
        }

        public String getSecondRemain() {
            return secondRemain;
        }

        public void setSecondRemain(String secondRemain) {
            this.secondRemain = secondRemain;
        }

        public String getTemperatureSet() {
            return temperatureSet;
        }

        public void setTemperatureSet(String temperatureSet) {
            this.temperatureSet = temperatureSet;
        }

        public String getMinuteSet() {
            return minuteSet;
        }

        public void setMinuteSet(String minuteSet) {
            this.minuteSet = minuteSet;
        }

        public String getCleanSecond() {
            return cleanSecond;
        }

        public void setCleanSecond(String cleanSecond) {
            this.cleanSecond = cleanSecond;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public String getCloudMenu1() {
            return cloudMenu1;
        }

        public void setCloudMenu1(String cloudMenu1) {
            this.cloudMenu1 = cloudMenu1;
        }

        public String getCloudMenu2() {
            return cloudMenu2;
        }

        public void setCloudMenu2(String cloudMenu2) {
            this.cloudMenu2 = cloudMenu2;
        }

        public String getCloudMenu3() {
            return cloudMenu3;
        }

        public void setCloudMenu3(String cloudMenu3) {
            this.cloudMenu3 = cloudMenu3;
        }

        public String getCloudMenu4() {
            return cloudMenu4;
        }

        public void setCloudMenu4(String cloudMenu4) {
            this.cloudMenu4 = cloudMenu4;
        }

        public String getStepNow() {
            return stepNow;
        }

        public void setStepNow(String stepNow) {
            this.stepNow = stepNow;
        }

        public String getStepTotal() {
            return stepTotal;
        }

        public void setStepTotal(String stepTotal) {
            this.stepTotal = stepTotal;
        }

        /**
         * Prints commType first and then the other fields in declaration order, each quoted, with
         * null values shown as null.
         */
        @Override
        public String toString() {
            return "MsgBodyBean{" +
                    "commType='" + commType + '\'' +
                    ", menu='" + menu + '\'' +
                    ", state='" + state + '\'' +
                    ", temperatureNow='" + temperatureNow + '\'' +
                    ", minuteRemain='" + minuteRemain + '\'' +
                    ", secondRemain='" + secondRemain + '\'' +
                    ", temperatureSet='" + temperatureSet + '\'' +
                    ", minuteSet='" + minuteSet + '\'' +
                    ", cleanSecond='" + cleanSecond + '\'' +
                    ", errorCode='" + errorCode + '\'' +
                    ", cloudMenu1='" + cloudMenu1 + '\'' +
                    ", cloudMenu2='" + cloudMenu2 + '\'' +
                    ", cloudMenu3='" + cloudMenu3 + '\'' +
                    ", cloudMenu4='" + cloudMenu4 + '\'' +
                    ", stepNow='" + stepNow + '\'' +
                    ", stepTotal='" + stepTotal + '\'' +
                    '}';
        }
    }
}
