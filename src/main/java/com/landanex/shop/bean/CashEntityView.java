package com.landanex.shop.bean;

import java.io.Serializable;

/**
 * A cash voucher of the user: name, code, deadline and status.
 */
public class CashEntityView implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String code;
    private String deadline;
    private String status;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getStatus() {
        return status;
    }
}
