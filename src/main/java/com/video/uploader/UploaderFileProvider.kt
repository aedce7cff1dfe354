package com.video.uploader

import androidx.core.content.FileProvider

/**
 * Subclass of FileProvider that adds no behaviour of its own.
 */
class UploaderFileProvider : FileProvider()
