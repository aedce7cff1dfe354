// Stand-in for the transcoding engine's UriDataSource (engine not served by a registry).
package com.video.transcoder.source

import android.content.Context
import android.net.Uri

class UriDataSource(val context: Context, val uri: Uri)
