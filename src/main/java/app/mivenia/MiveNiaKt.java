/*
 * Bitwise or, and, xor and inversion on byte and short values: each widens its operands to int,
 * applies the Java operator, then casts back to the narrow type, keeping only the low 8 or 16
 * bits.
 */
package app.mivenia;

import kotlin.internal.InlineOnly;

import kotlin.SinceKotlin;

public final class MiveNiaKt {
   @InlineOnly
   @SinceKotlin(
      version = "1.1"
   )
   public static final byte orByte(byte $this$or, byte other) {
      // The cast undoes sign extension: (byte)0x80 | 1 is -128 | 1 = -127 as an int, which narrows
      // back to the byte 0x81.
      return (byte)($this$or | other);
   }

   @InlineOnly
   @SinceKotlin(
      version = "1.1"
   )
   public static final short orShort(short $this$or, short other) {
      return (short)($this$or | other);
   }

   @InlineOnly
   @SinceKotlin(
      version = "1.1"
   )
   public static final byte andByte(byte $this$and, byte other) {
      return (byte)($this$and & other);
   }

   @InlineOnly
   @SinceKotlin(
      version = "1.1"
   )
   public static final short andShort(short $this$and, short other) {
      return (short)($this$and & other);
   }

   @InlineOnly
   @SinceKotlin(
      version = "1.1"
   )
   public static final byte xorByte(byte $this$xor, byte other) {
      return (byte)($this$xor ^ other);
   }

   @InlineOnly
   @SinceKotlin(
      version = "1.1"
   )
   public static final short xorShort(short $this$xor, short other) {
      return (short)($this$xor ^ other);
   }

   @InlineOnly
   @SinceKotlin(
      version = "1.1"
   )
   public static final byte invByte(byte $this$inv) {
      // ~15 is -16 as an int; narrowing keeps the byte 0xF0, which is also -16.
      return (byte)(~$this$inv);
   }

   @InlineOnly
   @SinceKotlin(
      version = "1.1"
   )
   public static final short invShort(short $this$inv) {
      return (short)(~$this$inv);
   }
}
