/*
 * Returns the data directory of the given application through Context.getDataDir.
 */
package com.branozo.jelly;

import java.io.File;

public final class DataDirResolver {
    private DataDirResolver() { }
    public static File dataDir(JellyApplication ctx) {
        return ctx.getDataDir();
    }
}
