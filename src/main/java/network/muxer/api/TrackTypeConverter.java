package network.muxer.api;

import com.google.protobuf.Internal;

/**
 * Maps wire numbers to TrackType values; an unknown number gives whatever forNumber returns.
 */
class TrackTypeConverter implements Internal.EnumLiteMap<Payload.TrackType> {
  @Override
  public Payload.TrackType findValueByNumber(int number) {
    return Payload.TrackType.forNumber(number);
  }
}
