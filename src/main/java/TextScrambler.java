/*
 * Provides helpers that grow arrays by one slot and draw random integers, plus a text encoder
 * built on the random helper. scramble walks the input five characters at a time. For each block
 * it calls randomInRange once to choose one of three substitution tables and once to choose that
 * table's marker character. It then appends each character's one- or two-character code from the
 * chosen table and closes the output with "X". The only state shared between calls is the static
 * Random, so encoding the same text twice normally gives different output.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Holds only static members, so callers use the class name and never create an instance.
 */
public final class TextScrambler
{
       /**
        * One generator is shared by every randomInRange call. The default constructor seeds it
        * differently each run, so the sequence of tables and markers is not repeatable.
        */
       private static final Random random = new Random();

       /**
        * Builds a new array one element longer, copies source into it and puts value in the last
        * slot, leaving source unchanged; for example, {4, 7} with 9 gives {4, 7, 9}. An empty
        * source gives {value}, and a null source throws NullPointerException when its length is
        * read.
        */
       public static final int[] expandIntArray(int[] source, final int value) {
             final int[] array = new int[source.length + 1];
             System.arraycopy(source, 0, array, 0, source.length);
             array[source.length] = value;
            return array;
      }
 
       /**
        * Builds an outer array one row longer and copies the row references into it, so the rows
        * are shared with source rather than copied. The new last row is left null; two rows in
        * give three out, with index 2 null.
        */
       public static final Image[][] expandImageArray(final Image[][] source, final int size) {
             final Image[][] array = new Image[source.length + 1][];
             System.arraycopy(source, 0, array, 0, source.length);
            return array;
      }
 
       /**
        * Returns a value in [min, max], inclusive at both ends. Math.abs makes the raw int
        * non-negative, the modulo folds it into 0..(max - min), and adding min shifts it into
        * range. For (1, 3), a raw value of 10 gives 10 % 3 = 1, then 1 + 1 = 2. Callers must pass
        * max >= min.
        */
       public static final int randomInRange(final int min, final int max) {
             int value = Math.abs(TextScrambler.random.nextInt());
             value = value % (max - min + 1) + min;
            return value;
      }
 
        /*
         * Encodes the text in blocks of five characters. Each block starts with a
         * random marker that selects one of three substitution tables; the output
         * ends with "X".
         */
        public static String scramble(String s) {
              StringBuffer stringBuffer;
             int block;
             int roll;
             int charIndex;
             int table;
             char character;
      
              // block counts five-character blocks from zero and is set to -1 once the input runs
              // out, which is what ends the outer loop.
              stringBuffer = new StringBuffer();
              block = 0;
      
             // Each pass first writes a marker and only then checks for input. Because of this,
             // even an empty string produces one marker followed by "X".
             while (block != -1) {
                  // The table picked here is used for every character in this block; the next
                  // block picks again.
                  table = TextScrambler.randomInRange(1, 3);
      
      
                   // Rolls 1 through 49 (49 of the 100 values) choose a digit marker and 50
                   // through 100 choose a letter marker. This gives each table two possible
                   // markers: table 1 is "7" or "H", table 2 is "8" or "O", and table 3 is "9" or
                   // "P".
                   roll = TextScrambler.randomInRange(1, 100);
                   if (roll < 50) {
                         switch (table) {
                               case 1: {
                                     stringBuffer.append("7"); break;
                              }
                               case 2: {
                                     stringBuffer.append("8"); break;
                              }
                               case 3: {
                                     stringBuffer.append("9"); break;
                              }     default:    break;
                        }
                  } else{
                        switch (table){
   	      	        	case 1: {
  	      	        		stringBuffer.append("H"); break;
  	                      }
  		                   case 2: {
	  	                      stringBuffer.append("O"); break;
  	                      }
		                     case 3:   {
			                     stringBuffer.append("P"); break;
                           }	    default: break;
                        }
                  }
   
                   // Encodes at most five input characters per block, all with the same table.
                   for (int i = 0; i < 5; ++i) {
                         // Maps the block and slot to a position in s; for example, block 1, slot
                         // 2 reads index 7.
                         charIndex = block * 5 + i;
   
                         // Stops as soon as the index passes the end, whether that happens
                         // mid-block or at the first slot. For a 7-character input, block 0 reads
                         // indices 0 to 4 and block 1 reads 5 and 6, then stops at 7. For a
                         // 5-character input, block 1 stops at its first slot, so the output ends
                         // with a marker that has no codes after it.
                         if (charIndex >= s.length()) {
                              block = -1; break;
                        }

                         character = s.charAt(charIndex);
                         // Receives the code for the current character, or an empty string when
                         // the table has no entry for it.
                         String append;
                               switch (table) {
                                     default: {
                                           append = "";
                                           break;
                                     }
                                     case 1: {
                                           // Table 1 covers space, '&', the digits, '=', the
                                           // uppercase letters, '_' and the lowercase letters. Any
                                           // other character falls to the default and produces no
                                           // output, yet it still uses one of the block's five
                                           // slots, so a block in the output can hold fewer than
                                           // five codes. In all three tables, every two-character
                                           // code starts with D, E or M and no one-character code
                                           // is one of those letters, so a reader can tell each
                                           // code's length from its first character.
                                           switch (character) {
                                                 default: {
                                                       append = "";
                                                       break;
                                                 }
                                                case 32:  append = "P"; break;
                                                case 38:  append = "W"; break;
                                                case 48:  append = "Q"; break;
                                                case 49:  append = "9"; break;
                                                case 50:  append = "DW"; break;
                                                case 51:  append = "MI"; break;
                                                case 52:  append = "J"; break;
                                                case 53:  append = "Y"; break;
                                                case 54:  append = "G"; break;
                                                case 55:  append = "T"; break;
                                                case 56:  append = "E3"; break;
                                                case 57:  append = "R"; break;
                                                case 61:  append = "A"; break;
                                                case 65:  append = "O"; break;
                                                case 66:  append = "8"; break;
                                                case 67:  append = "N"; break;
                                                case 68:  append = "M8"; break;
                                                case 69:  append = "7"; break;
                                                case 70:  append = "L"; break;
                                                case 71:  append = "6"; break;
                                                case 72:  append = "K"; break;
                                                case 73:  append = "M0"; break;
                                                case 74:  append = "5"; break;
                                                case 75:  append = "4"; break;
                                                case 76:  append = "I"; break;
                                                case 77:  append = "H"; break;
                                                case 78:  append = "DP"; break;
                                                case 79:  append = "3"; break;
                                                case 80:  append = "Z"; break;
                                                case 81:  append = "F"; break;
                                                case 82:  append = "2"; break;
                                                case 83:  append = "E2"; break;
                                                case 84:  append = "1"; break;
                                                case 85:  append = "D9"; break;
                                                case 86:  append = "S"; break;
                                                case 87:  append = "C"; break;
                                                case 88:  append = "0"; break;
                                                case 89:  append = "B"; break;
                                                case 90:  append = "E7"; break;
                                                case 95:  append = "DT"; break;
                                                case 97:  append = "D5"; break;
                                                case 98:  append = "D4"; break;
                                                case 99:  append = "D3"; break;
                                                case 100: append = "D1"; break;
                                                case 101: append = "D2"; break;
                                                case 102: append = "D0"; break;
                                                case 103: append = "D6"; break;
                                                case 104: append = "D7"; break;
                                                case 105: append = "D8"; break;
                                                case 106: append = "M1"; break;
                                                case 107: append = "M9"; break;
                                                case 108: append = "M7"; break;
                                                case 109: append = "M5"; break;
                                                case 110: append = "M3"; break;
                                                case 111: append = "M2"; break;
                                                case 112: append = "M4"; break;
                                                case 113: append = "M6"; break;
                                                case 114: append = "E0"; break;
                                                case 115: append = "EC"; break;
                                                case 116: append = "E8"; break;
                                                case 117: append = "E6"; break;
                                                case 118: append = "E1"; break;
                                                case 119: append = "E5"; break;
                                                case 120: append = "ET"; break;
                                                case 121: append = "E4"; break;
                                                case 122: append = "EO"; 
 		                             }
                                           break;
                                     }
                                     case 2: {
                                           // Table 2 accepts the same characters as table 1 but
                                           // maps them to different codes. It follows the same
                                           // D/E/M rule for two-character codes.
                                           switch (character) {
                                                 default: {
                                                       append = "";
                                                       break;
                                                 }
                                                 case 32:  append = "9"; break; case 38:  append = "H"; break;
                                                 case 65:                                                  append = "S"; break; case 66:                                                 append = "Z"; break; case 67:                                                append = "1"; break; case 68:                                                 append = "MK"; break;
                                                 case 69:  append = "M8"; break; case 70:  append = "G"; break; case 71:  append = "F"; break; case 72:  append = "4"; break; case 73:  append = "C"; break; case 74:  append = "5"; break; case 75:  append = "B"; break; case 76:  append = "8"; break; case 77:  append = "M5"; break; case 78:  append = "A"; break; case 79:  append = "7"; break; case 80:  append = "N"; break; case 81:  append = "EQ"; break; case 82:  append = "6"; break; case 83:  append = "DY"; break; case 84:  append = "3"; break; case 85:  append = "EG"; break; case 86:  append = "K"; break; case 87:  append = "J"; break; case 88:  append = "ER"; break; case 89:  append = "2"; break; case 90:  append = "D3"; break; case 95:  append = "E4"; break; case 97:  append = "EH"; break; case 98:  append = "EA"; break; case 99:  append = "EI"; break; case 100: append = "MN"; break; case 101: append = "MQ"; break; case 102: append = "MT"; break; case 103: append = "ES"; break; case 104: append = "EO"; break; case 105: append = "EP"; break; case 106: append = "DG"; break; case 107: append = "DB"; break; case 108: append = "DW"; break; case 109: append = "E1"; break; case 110: append = "EB"; break; case 111: append = "EF"; break; case 112: append = "MC"; break; case 113: append = "MF"; break; case 114: append = "DO"; break; case 115: append = "DP"; break; case 116: append = "DM"; break; case 117: append = "MH"; break; case 118: append = "ML"; break; case 119: append = "MI"; break; case 120: append = "D7"; break; case 121: append = "D8"; break; case 122: append = "DZ"; break; case 48:  append = "R"; break; case 49:  append = "Y"; break; case 50:  append = "T"; break; case 51:  append = "W"; break; case 52:  append = "Q"; break; case 53:  append = "P"; break; case 54:  append = "O"; break; case 55:  append = "L"; break; case 56:  append = "DI"; break; case 57:  append = "I"; break; case 61:  append = "0"; 
 		                             }
                                           break;
                                     }
                                     case 3: {
                                           // Table 3 accepts the same character set and follows
                                           // the same D/E/M rule, with its own codes.
                                           switch (character) {
                                                 default: {
                                                       append = "";
                                                       break;
                                                 }
                                                 case 32:  append = "W"; break; case 38:  append = "L"; break; case 65:  append = "E1"; break; case 66:  append = "EX"; break; case 67:  append = "S"; break; case 68:  append = "B"; break; case 69:  append = "0"; break; case 70:  append = "R"; break;
                                                 case 71:
                                                      append = "M9"; 
 		                              break;
                                                case 72: append = "Y"; break; case 73:  append = "9"; break; case 74:  append = "P"; break; case 75:  append = "D2"; break; case 76:  append = "8"; break; case 77:  append = "F"; break; case 78:  append = "N"; break; case 79:  append = "M3"; break; case 80:  append = "G"; break; case 81:  append = "6"; break; case 82:  append = "DR"; break; case 83:  append = "5"; break; case 84:  append = "H"; break; case 85:  append = "4"; break; case 86:  append = "MA"; break; case 87:  append = "3"; break; case 88:  append = "D7"; break; case 89:  append = "M6"; break; case 90:  append = "J"; break; case 95:  append = "K"; break; case 97:  append = "DQ"; break; case 98:  append = "EV"; break; case 99:  append = "DH"; break; case 100: append = "MF"; break; case 101: append = "DO"; break; case 102: append = "MS"; break; case 103: append = "ES"; break; case 104: append = "EL"; break; case 105: append = "DN"; break; case 106: append = "EJ"; break; case 107: append = "MX"; break; case 108: append = "MV"; break; case 109: append = "DP"; break; case 110: append = "EI"; break; case 111: append = "MN"; break; case 112: append = "EY"; break; case 113: append = "D9"; break; case 114: append = "MO"; break; case 115: append = "EW"; break; case 116: append = "E7"; break; case 117: append = "MU"; break; case 118: append = "DA"; break; case 119: append = "E0"; break; case 120: append = "M2"; break; case 121: append = "DT"; break; case 122: append = "D0"; break; case 48:  append = "A"; break; case 49:  append = "Z"; break; case 50:  append = "DD"; break; case 51:  append = "Q"; break; case 52:  append = "C"; break; case 53:  append = "O"; break; case 54:  append = "7"; break; case 55:  append = "E4"; break; case 56:  append = "I"; break; case 57:  append = "2"; break; case 61:  append = "1"; 
 		                             }
                                           break;
                                     }     case 0:           append = ""; 			                             break;
                               }
   
                         // Appending an empty code leaves the buffer unchanged, which is how
                         // unmapped characters are dropped.
                         stringBuffer.append(append);
                  }
   
                   // The -1 must be left alone so the while condition sees it. Incrementing it
                   // would turn it into 0 and restart encoding from the beginning of the string.
                   if (block != -1) {
                        ++block;
                  }
            }
   
             // None of the tables uses "X" as a one-character code; it appears only as the second
             // character of some two-character codes. So an "X" where a code would start marks the
             // end of the encoded text.
             stringBuffer.append("X");
            return stringBuffer.toString();
      }
}
