package com.synevio.android.kupindo.ui.utils;

public class ExceptionUtil{

    /**
     * The whole message must match; the reason may stand in parentheses. A null message is not
     * unauthorized.
     */
    public static Boolean checkUnauthorized(Exception e) {
        Boolean ret=Boolean.FALSE;

        //determine whether it is unauthorized exception or not
        if (e.getMessage() != null && (e.getMessage().matches("401 \\(?Authorization Required\\)?") ||  e.getMessage().matches("401 \\(?Unauthorized\\)?") || e.getMessage().matches("401 Unauthorized"))){
            ret = Boolean.TRUE;
        }

        return ret;
    }
}
