/*
 * Queues up to ten on-screen messages in a circular buffer and shows one at a time. head is the
 * slot being shown, or -1 when the log is empty, and tail is the next slot to write. add skips any
 * kind that is already queued and picks a text id by kind, sometimes at random among variants.
 * update ages only the head entry, holds alpha steady and then fades it, and after five seconds
 * frees the slot and moves head on. The text is revealed at 30 characters per second.
 */
package game.level;


public final class MessageLog {
   /**
    * -1 means no message is showing; otherwise this indexes the oldest live entry.
    */
   int head = -1;
   int tail = 0;
   MessageLog.Entry[] entries = new MessageLog.Entry[10];
   /**
    * Starts at 0.8 until update first sets it.
    */
   float alpha = 0.8F;
   /**
    * Set when tail wraps onto head; add then drops messages until update frees a slot.
    */
   boolean full = false;

   public MessageLog() {
      for(int i = 0; i < this.entries.length; ++i) {
         this.entries[i] = new MessageLog.Entry();
      }

   }

   public final float getAlpha() {
      return this.alpha;
   }

   /**
    * With an empty log the index -1 throws, and the catch turns that into kind 0.
    */
   public final int getKind() {
      try {
         return this.entries[this.head].kind;
      } catch (Exception e) {
         return 0;
      }
   }

   /**
    * Needs head to be valid; for example param1 3 and param2 5 give "text : 3/5", while param2 -1
    * appends param1 with no separator.
    */
   public final String getText() {
      if(this.entries[this.head].param1 == -1 && this.entries[this.head].param2 == -1) {
         return Strings.getString(this.entries[this.head].textId);
      } else {
         return this.entries[this.head].param2 == -1?Strings.getString(this.entries[this.head].textId) + this.entries[this.head].param1:Strings.getString(this.entries[this.head].textId) + " : " + this.entries[this.head].param1 + "/" + this.entries[this.head].param2;
      }
   }

   public final int getVisibleLength() {
      int totalLength = this.getText().length();
      // For example, 0.5 seconds elapsed shows 15 characters, capped at the full text length.
      int visibleLength = (int)(30.0F * this.entries[this.head].elapsed);
      return visibleLength < totalLength?visibleLength:totalLength;
   }

   public final boolean hasMessages() {
      return this.head != -1;
   }

   public final void add(int kind, int param1, int param2) {
      if(!this.full) {
         // skip a message whose kind is already queued
         if(this.head != -1) {
            // When live slots wrap past the array end, every slot is scanned; freed slots hold
            // kind -1, so they never match.
            if(this.head >= this.tail) {
               for(int entryIndex = 0; entryIndex < this.entries.length; ++entryIndex) {
                  if(this.entries[entryIndex].kind == kind) {
                     return;
                  }
               }
            } else {
               for(int entryIndex = this.head; entryIndex < this.tail; ++entryIndex) {
                  if(this.entries[entryIndex].kind == kind) {
                     return;
                  }
               }
            }
         }

         // Kinds 0, 1 and 4 pick randomly among 5, 3 and 2 consecutive text ids.
         switch(kind) {
         case 0:
            this.entries[this.tail].textId = 38 + GameCore.random.nextInt(5);
            break;
         case 1:
            this.entries[this.tail].textId = 43 + GameCore.random.nextInt(3);
            break;
         case 2:
            this.entries[this.tail].textId = 46;
            break;
         case 3:
            this.entries[this.tail].textId = 47;
            break;
         case 4:
            this.entries[this.tail].textId = 48 + GameCore.random.nextInt(2);
            break;
         case 5:
            this.entries[this.tail].textId = 50;
            break;
         case 6:
            this.entries[this.tail].textId = 51;
            break;
         case 7:
            this.entries[this.tail].textId = 52;
            break;
         case 8:
            this.entries[this.tail].textId = 53;
         }

         this.entries[this.tail].elapsed = 0.0F;
         this.entries[this.tail].kind = kind;
         this.entries[this.tail].param1 = param1;
         this.entries[this.tail].param2 = param2;
         ++this.tail;
         if(this.tail == this.entries.length) {
            this.tail = 0;
         }

         // Reaching head means all ten slots now hold live messages.
         if(this.tail == this.head) {
            this.full = true;
         }

         // On the first message, head points at the slot just written, so a tail that wrapped to 0
         // gives head 9.
         if(this.head == -1) {
            if(this.tail != 0) {
               this.head = this.tail - 1;
            } else {
               this.head = this.entries.length - 1;
            }
         }

      }
   }

   public final void update(float delta) {
      if(this.head != -1) {
         MessageLog.Entry entry = this.entries[this.head];
         entry.elapsed += delta;
         if(entry.elapsed < 5.0F) {
            // Alpha stays at 0.85 until 4.1 seconds, then equals the seconds remaining and falls
            // to 0 at 5.
            if(entry.elapsed < 4.1F) {
               this.alpha = 0.85F;
            } else {
               float remaining = 5.0F - entry.elapsed;
               this.alpha = !(remaining >= 0.0F) ? 0.0F : remaining;
            }
         } else {
            // Resetting kind to -1 keeps the freed slot out of duplicate checks, and head becomes
            // -1 once it catches up with tail.
            this.full = false;
            entry.kind = -1;
            ++this.head;
            if(this.head == this.entries.length) {
               this.head = 0;
            }

            if(this.head == this.tail) {
               this.head = -1;
            }
         }

      }
   }

   /**
    * Holds one reusable message slot; param values of -1 mean the value is absent, and elapsed
    * counts seconds on screen.
    */
   final class Entry {
      float elapsed = 0.0F;
      int kind = -1;
      int textId = -1;
      int param1 = -1;
      int param2 = -1;
   }
}
