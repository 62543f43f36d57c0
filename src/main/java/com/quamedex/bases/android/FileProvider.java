package com.quamedex.bases.android;

/**
 * The app's own FileProvider subclass, declared in the manifest under the authority
 * "<package>.FileProvider" with the paths in xml/provider_paths; the upgrade hands the downloaded
 * package to the installer through it.
 */
public class FileProvider extends androidx.core.content.FileProvider {
}
