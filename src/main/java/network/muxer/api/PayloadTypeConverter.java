package network.muxer.api;

import com.google.protobuf.Internal;

/**
 * Maps wire numbers to PayloadType values; an unknown number gives whatever forNumber returns.
 */
class PayloadTypeConverter implements Internal.EnumLiteMap<Payload.PayloadType> {
  @Override
  public Payload.PayloadType findValueByNumber(int number) {
    return Payload.PayloadType.forNumber(number);
  }
}
