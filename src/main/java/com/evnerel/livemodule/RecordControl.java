/*
 * Declares RecordControl in this package; the class has no members.
 */
package com.evnerel.livemodule;

public class RecordControl {

}
