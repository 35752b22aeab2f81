/*
 * Maps form field type codes to enum constants, with unKnown as the fallback.
 */
package com.sytenix.oslib.model.form;

public enum FormBeanType {
    singleLine(0), multiLine(1), unKnown(-1000);

    private int type;

    FormBeanType(int i) {
        type = i;
    }

    public int getType() {
        return type;
    }

    /**
     * Scans the constants for a matching code, so 1 gives multiLine, while 5 matches none and
     * gives unKnown.
     */
    public static FormBeanType getFormBeanType(int formType) {
        FormBeanType mFormBeanType = unKnown;
        for (FormBeanType t : values()) {
            if (t.getType() == formType) {
                mFormBeanType = t;
                break;
            }
        }
        return mFormBeanType;
    }
}
