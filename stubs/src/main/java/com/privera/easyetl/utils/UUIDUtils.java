// Stand-in for the ETL core's UUIDUtils.
package com.privera.easyetl.utils;

import java.util.UUID;

public class UUIDUtils {

    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
