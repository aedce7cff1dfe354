package network.muxer.api;

/**
 * Has no members and no code here uses it.
 */
class Placeholder {}
