/*
 * Numbered error codes 1 through 26, each exposing its Integer through value() for the ValueHolder
 * interface. StatusError writes that number into a Parcel and turns it back into a constant with
 * fromValue, so renumbering a constant changes what an already written number decodes to.
 */
package com.dordatix.base.model.syncerror;

import json.adapters.ValueHolder;

public enum StatusErrorCode implements ValueHolder {
   UNKNOWN(Integer.valueOf(1)),
   INTERNAL_ERROR(Integer.valueOf(2)),
   PARSER_ERROR(Integer.valueOf(3)),
   COMMAND_UNKNOWN_NODE(Integer.valueOf(4)),
   COMMAND_INVALID_PARAMS(Integer.valueOf(5)),
   DEVICE_UNREACHABLE(Integer.valueOf(6)),
   COMMAND_ERROR(Integer.valueOf(7)),
   BATTERY_LEVEL(Integer.valueOf(8)),
   SIGNATURE_ERROR(Integer.valueOf(9)),
   MOVEMENT_BLOCKED(Integer.valueOf(10)),
   WRONG_SECURITY_KEY(Integer.valueOf(11)),
   LIMITATION_BY_RAIN(Integer.valueOf(12)),
   MANUALLY_OPERATED(Integer.valueOf(13)),
   BUSY(Integer.valueOf(14)),
   UNSUPPORTED_MODULE(Integer.valueOf(15)),
   MODULE_LIMIT_REACHED(Integer.valueOf(16)),
   GATEWAY_LIMIT_REACHED(Integer.valueOf(17)),
   OPERATION_NOT_ALLOWED(Integer.valueOf(18)),
   MODULE_UNREACHABLE(Integer.valueOf(19)),
   SECURITY_KEY_LAST_RETRY(Integer.valueOf(20)),
   SECURITY_KEY_ERASED(Integer.valueOf(21)),
   UNHANDLED_IO_HC_ERROR(Integer.valueOf(22)),
   NOTHING_TO_MODIFY(Integer.valueOf(23)),
   WRONG_PINCODE(Integer.valueOf(24)),
   INVALID_THIRD_PARTY_ACCESS_TOKEN(Integer.valueOf(25)),
   THIRD_PARTY_MODULE_NOT_FOUND(Integer.valueOf(26));

   private final Integer value;

   private StatusErrorCode(Integer value) {
      this.value = value;
   }

   /**
    * Linear search over values() using Integer.equals, so boxed values match by number, not
    * identity. Example: fromValue(6) returns DEVICE_UNREACHABLE, while fromValue(99) or
    * fromValue(null) finds no match and returns UNKNOWN rather than null.
    */
   public static StatusErrorCode fromValue(Integer value) {
      StatusErrorCode[] codes = values();
      int count = codes.length;

      for(int index = 0; index < count; ++index) {
         StatusErrorCode code = codes[index];
         if(code.value.equals(value)) {
            return code;
         }
      }

      return UNKNOWN;
   }

   public Integer value() {
      return this.value;
   }
}
