package network.muxer.api;

import com.google.protobuf.Internal;

/**
 * Maps wire numbers to ServerCode values; an unknown number gives whatever forNumber returns.
 */
class ServerCodeConverter implements Internal.EnumLiteMap<Payload.ServerCode> {
  @Override
  public Payload.ServerCode findValueByNumber(int number) {
    return Payload.ServerCode.forNumber(number);
  }
}
