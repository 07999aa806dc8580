package com.mivorio.dev623845.app707742;

import android.support.v4.content.FileProvider;

/**
 * Wrapper for {@link android.support.v4.content.FileProvider}.
 */
public class FileProviderWrapper extends FileProvider {

}
