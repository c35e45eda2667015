// Stand-in for the ETL core's AttachmentFunction: the folder that holds generated and uploaded files.
package com.privera.easyetl.function;

import java.io.File;

public class AttachmentFunction {
    private static final AttachmentFunction INSTANCE = new AttachmentFunction();

    public static AttachmentFunction getInstance() {
        return INSTANCE;
    }

    public String attachmentDir() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "easy-etl");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
