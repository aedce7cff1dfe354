// Stand-in for the transcoding engine's DefaultValidator (engine not served by a registry).
package com.video.transcoder.validator

class DefaultValidator
