package com.branozo.jelly;

import androidx.core.content.FileProvider;

/**
 * 自定义FileProvider类，用于避免和第三方应用的Provider冲突
 */
public class MfpFileProvider extends FileProvider {

}
