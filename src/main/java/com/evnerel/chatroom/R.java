package com.evnerel.chatroom;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  public static final class xml {
    public static final int file_paths = 0x7f040000;
    public static final int network_security_config = 0x7f040003;
  }
  public static final class string {
    public static final int app_name = 0x7f060016;
    private string() {}
  }
  private R() {}
}
