/*
 * Builds outgoing quote-server requests and routes incoming replies by status code, sharing static
 * caches that the lookup methods read. In handleMessage, code 290 marks the connection as
 * connected and, when fewer than two pages are cached, sends the type-1801 placeholder request;
 * code 1801 replies then fill cachedPages. Code 513 replies answer sendBatchRequest and become a
 * text grid. Code 3585, the type sendStockRequest sends, is handled by handleErrorResponse, and
 * code 1285 replies are written to a file. symbolTables and cachedPages are static and keyed by
 * strings, so every instance sees the same data; getTable, searchRecord and collectMatches read
 * symbolTables, and getPageConfig reads cachedPages.
 */
package com.dorvetia.tzt.android.net;

import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.chart.StockListManager;
import com.dorvetia.tzt.android.protocol.CodeName;
import com.dorvetia.tzt.android.protocol.IndexBlock;
import com.dorvetia.tzt.android.protocol.KeyedRecord;
import com.dorvetia.tzt.android.protocol.NamedEntry;
import com.dorvetia.tzt.android.protocol.RecordBlock;
import com.dorvetia.tzt.android.protocol.ReplyHead;
import com.dorvetia.tzt.android.protocol.StockReply;
import com.dorvetia.tzt.android.protocol.TimetableRecord;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.StockDetail;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;

public class PacketHandler {
   /**
    * Maps the string form of a page's high bits to an IndexBlock; this class only reads it,
    * through getTable.
    */
   static Hashtable symbolTables = new Hashtable();
   /**
    * RecordBlocks keyed by String.valueOf(block.type); handleCacheResponse replaces whole entries.
    */
   static Hashtable cachedPages = new Hashtable();
   short[] shortBuffer;
   byte[] requestBuffer;
   private QuoteConnection connection;
   /**
    * Gates handleErrorResponse; set true by the constructor and by sendStockRequest with sequence
    * 0, cleared once the first entry is forwarded.
    */
   public boolean errorPending;
   /**
    * Extra entries searched last by collectDefaultMatches, and skipped while null.
    */
   static NamedEntry[] defaultTable = null;

   /**
    * errorPending starts true, so the first qualifying 3585 reply is acted on even before any
    * sendStockRequest.
    */
   PacketHandler(QuoteConnection conn) {
      this.shortBuffer = null;
      this.requestBuffer = null;
      this.errorPending = true;
      this.connection = AppConfig.quoteConnection;
      this.connection = conn;
   }

   /**
    * Adds a BlockInfo to list for each entry whose code or suffix starts with text. It searches
    * the tables for pages 4608, 4352 and 17920, then defaultTable, and returns how many entries it
    * added. Null or empty text adds nothing and returns 0. Later tables contribute only while the
    * list holds 10 or fewer items, e.g. 11 hits in the first table leave the rest unsearched.
    */
   public static int collectMatches(String text, LinkedList list, int flag) {
      int matched = 0;
      int searchMode = 0;
      if(text != null && text.length() > 0) {
         // 0 matches against the code, 1 against the suffix
         if(Character.isDigit(text.charAt(0))) {
            searchMode = 0;
         } else {
            searchMode = 1;
         }

         NamedEntry[] stocks = getTable((short)4608);
         if(stocks != null) {
            matched = collectMatchesFrom(text, stocks, list, searchMode);
         }

         stocks = getTable((short)4352);
         if(stocks != null) {
            matched += collectMatchesFrom(text, stocks, list, searchMode);
         }

         stocks = getTable((short)17920);
         if(stocks != null) {
            matched += collectMatchesFrom(text, stocks, list, searchMode);
         }

         matched += collectDefaultMatches(text, list, searchMode);
      }

      return matched;
   }

   /**
    * Prefix match (indexOf == 0) over stocks in array order. It returns at once if the list
    * already holds more than 10 items and stops after an addition pushes it past 10, so a list
    * that starts with 10 or fewer ends with at most 11. The count returned covers only this call's
    * additions.
    */
   public static int collectMatchesFrom(String text, NamedEntry[] stocks, LinkedList list, int searchMode) {
      int matched = 0;
      if(list.size() > 10) {
         return matched;
      }

      for(int i = 0; i < stocks.length; ++i) {
         NamedEntry stock = stocks[i];
         String candidate;
         if(searchMode == 0) {
            candidate = stock.getCode();
         } else {
            candidate = stock.getSuffix();
         }

         if(candidate.indexOf(text) == 0) {
            list.add(stock.toInfo());
            matched++;
            if(list.size() > 10) {
               break;
            }
         }
      }

      return matched;
   }

   /**
    * Keys the lookup by the high bits of page as a decimal string; returns null when the cache is
    * empty or has no block under that key.
    */
   public static RecordBlock getCachedPage(short page) {
      RecordBlock cached = null;
      if(cachedPages != null && cachedPages.size() > 0) {
         short pageNo = (short)StatusWord.getHighBits(page);
         cached = (RecordBlock)cachedPages.get(String.valueOf(pageNo));
      }

      return cached;
   }

   public static int collectDefaultMatches(String text, LinkedList list, int searchMode) {
      int matched = 0;
      if(list.size() <= 10 && defaultTable != null) {
         matched = collectMatchesFrom(text, defaultTable, list, searchMode);
      }

      return matched;
   }

   /**
    * Returns the timetable record for page: from the cached block when one exists, otherwise a
    * built-in record only when AppConfig.htcClass is set, else null.
    */
   public static TimetableRecord getPageConfig(short page) {
      RecordBlock cached = getCachedPage(page);
      TimetableRecord config = null;
      if(cached == null) {
         if (AppConfig.htcClass) {
            config = new TimetableRecord();
            config.marketCode = 4096;
            config.openMinute = 570;
            config.closeMinute = 690;
            // preTime accumulates session lengths: 690 - 570 adds 120 here, and 900 - 780 adds
            // another 120 below, 240 in total on top of its initial value.
            config.preTime += config.closeMinute - config.openMinute;
            config.nextOpenMinute = 780;
            config.interval = 900;
            config.preTime += config.interval - config.nextOpenMinute;
         }

         return config;
      } else {
         // An index outside 0..recordCount-1, including a negative one, falls back to the first
         // record rather than failing.
         int idx = StatusWord.toDecimal(page);
         if(idx < 0 || idx >= cached.recordCount) {
            idx = 0;
         }

         config = cached.records[idx];
         return config;
      }
   }

   /**
    * Always returns true; no state is consulted.
    */
   public static boolean isAvailable() {
      boolean available = true;
      return available;
   }

   /**
    * Returns the items array of the IndexBlock stored under the page's high bits, or null when no
    * table is registered for that key.
    */
   public static NamedEntry[] getTable(short page) {
      NamedEntry[] table = null;
      if(symbolTables != null && symbolTables.size() > 0) {
         String key = "" + StatusWord.getHighBits(page);
         if(symbolTables.containsKey(key)) {
            IndexBlock tableObj = (IndexBlock)symbolTables.get(key);
            table = tableObj.items;
         }
      }

      return table;
   }

   /**
    * Passes direction -1, so the result is the entry before the one whose key matches name,
    * converted to BlockInfo. When the match is the first element it wraps to the last element. A
    * null name or no match gives null.
    */
   public BlockInfo findRecord(CodeName name) {
      BlockInfo result = null;
      if(name != null) {
         NamedEntry entry = this.searchRecord(name, -1);
         if(entry != null) {
            result = entry.toInfo();
         }
      }

      return result;
   }

   /**
    * Sends a type-1801 request that carries no stock data. Its 12 bytes are rounded up to whole
    * CodeName slots, and each slot is sent as a null body. If a CodeName took 10 bytes, 12 / 10 =
    * 1 plus one partial slot for the remainder 2 gives 2 slots.
    */
   public void sendPlaceholderRequest() {
      int recordCount = 0;
      int headerSize = KeyedRecord.fixedSize() - CodeName.fixedSize();
      int dataBytes = recordCount * CodeName.fixedSize();
      dataBytes += 12;
      int paddingBytes = dataBytes % CodeName.fixedSize();
      int partialSlot = paddingBytes == 0?0:1;
      recordCount = dataBytes / CodeName.fixedSize() + partialSlot;
      int totalLen = headerSize + recordCount * CodeName.fixedSize();
      // The header announces the total length ahead of the record, so exactly recordCount slot
      // bodies must follow it.
      this.connection.sendHeader(totalLen, true);
      KeyedRecord request = new KeyedRecord(recordCount);
      request.type = 1801;
      request.kind = 0;
      request.first = (short)recordCount;
      this.connection.sendPacket(request);

      for(int index = 0; index < recordCount; ++index) {
         this.connection.sendPacketBody((CodeName)null);
      }

      this.connection.checkConnection(false);
   }

   /**
    * Sends one packed message holding three 3585 requests for the same stock, whose codes are its
    * own code (4096 when zero), then 8192, then 16384. The stock object is changed in place: its
    * code ends as 16384 and a short name may gain an "H" prefix, and callers see both changes
    * afterward. A null stock sends nothing.
    */
   public void sendStockRequest(CodeName stock, int sequence) {
      LinkedList messages = new LinkedList();
      messages.clear();
      if(stock != null) {
         KeyedRecord subRequest = new KeyedRecord();
         subRequest.type = 3585;
         subRequest.first = 1;
         subRequest.value = sequence;
         if(stock.code == 0) {
            stock.code = 4096;
         }

         subRequest.header = stock;
         // Each payload is the record's header bytes without its CodeName part, followed by the
         // stock's fixed-size CodeName bytes, exactly KeyedRecord.fixedSize() bytes in all.
         byte[] payload = new byte[(short)KeyedRecord.fixedSize()];
         System.arraycopy(subRequest.toBytes(), 0, payload, 0, KeyedRecord.fixedSize() - CodeName.fixedSize());
         int offset = 0 + (KeyedRecord.fixedSize() - CodeName.fixedSize());
         System.arraycopy(stock.toFixedBytes(), 0, payload, offset, CodeName.fixedSize());
         if(messages != null && payload != null && payload.length > 0) {
            messages.add(payload);
         }

         subRequest = new KeyedRecord();
         subRequest.type = 3585;
         subRequest.first = 1;
         subRequest.value = sequence;
         // A name shorter than six characters that does not start with h or H gets "H" prepended,
         // e.g. "0700" becomes "H0700"; longer or already prefixed names are kept.
         if(stock.name.length() < 6 && (!stock.name.startsWith("h") && !stock.name.startsWith("H"))) {
            stock.name = "H" + stock.name;
         }

         stock.code = 8192;
         subRequest.header = stock;
         payload = new byte[(short)KeyedRecord.fixedSize()];
         System.arraycopy(subRequest.toBytes(), 0, payload, 0, KeyedRecord.fixedSize() - CodeName.fixedSize());
         offset = 0 + (KeyedRecord.fixedSize() - CodeName.fixedSize());
         System.arraycopy(stock.toFixedBytes(), 0, payload, offset, CodeName.fixedSize());
         if(messages != null && payload != null && payload.length > 0) {
            messages.add(payload);
         }

         subRequest = new KeyedRecord();
         subRequest.type = 3585;
         subRequest.first = 1;
         subRequest.value = sequence;
         stock.code = 16384;
         subRequest.header = stock;
         payload = new byte[(short)KeyedRecord.fixedSize()];
         System.arraycopy(subRequest.toBytes(), 0, payload, 0, KeyedRecord.fixedSize() - CodeName.fixedSize());
         offset = 0 + (KeyedRecord.fixedSize() - CodeName.fixedSize());
         System.arraycopy(stock.toFixedBytes(), 0, payload, offset, CodeName.fixedSize());
         if(messages != null && payload != null && payload.length > 0) {
            messages.add(payload);
         }

         // packList merges the three payloads into one buffer, sent in a single call; a null or
         // empty result sends nothing.
         payload = this.connection.packList(messages);
         if(payload != null && payload.length > 0) {
            this.connection.sendBytes(payload, payload.length);
         }

         // A zero sequence re-arms errorPending so handleErrorResponse will act on the reply.
         if(sequence == 0) {
            this.errorPending = true;
         }
      }

   }

   /**
    * Status codes not listed below are ignored.
    */
   public final void handleMessage(byte[] payload, ReplyHead status, int totalLen) {
      switch(status.code) {
      case 290:
         // Only a connection still in the open state moves on, so a repeated 290 reply does
         // nothing.
         if(this.connection != null && this.connection.connectState == UiEvent.TConnectOpen) {
            this.connection.connectState = UiEvent.TConnectConn;
            if(this.connection.reconnecting) {
               TztActivityStack.stopProgress(null);
            }

            // Fewer than two cached pages triggers the 1801 request that fills cachedPages;
            // otherwise a reconnect only re-checks the connection.
            if(cachedPages == null || cachedPages.size() < 2) {
               this.sendPlaceholderRequest();
            } else if(this.connection.reconnecting) {
               this.connection.checkConnection(false);
            }

            // Resets the reconnect flag and failure count once the handshake succeeds.
            this.connection.reconnecting = false;
            this.connection.failCount = 0;
         }
         break;
      case 513:
         // The stored batch buffer is dropped before its reply is decoded.
         this.requestBuffer = null;
         this.handleGridResponse(payload, status, totalLen);
         break;
      case 1285:
         this.handleCompressedResponse(payload, status, totalLen);
         break;
      case 1801:
         this.handleCacheResponse(payload, status, totalLen);
         break;
      case 3585:
         this.handleErrorResponse(payload, status, totalLen);
      }

   }

   /**
    * Sends a type-513 request for the first min(selected count, limit) stocks in
    * StockListManager.selectedStocks and returns whether anything was sent. With 3 selected and a
    * limit of 5 it sends 3 slots, and with 0 selected it sends nothing. The incremented sequence
    * and this object's hashCode go into the request, so handleGridResponse accepts only the reply
    * to this handler's latest batch.
    */
   public boolean sendBatchRequest(int limit) {
      boolean sent = false;
      int maxItems = StockListManager.selectedStocks.size();
      int slotCount = Math.min(maxItems, limit);
      if(slotCount > 0) {
         KeyedRecord request = new KeyedRecord();
         // The buffer holds slotCount CodeName slots plus 20 bytes; null items are skipped without
         // advancing offset, which leaves their bytes zero at the end.
         int payloadSize = (short)slotCount * CodeName.fixedSize() + 20;
         request.type = 513;
         request.kind = ++this.connection.sequence;
         request.first = (short)slotCount;
         request.value = this.hashCode();
         this.requestBuffer = new byte[payloadSize];
         System.arraycopy(request.toBytes(), 0, this.requestBuffer, 0, KeyedRecord.fixedSize() - CodeName.fixedSize());
         int offset = 0 + (KeyedRecord.fixedSize() - CodeName.fixedSize());

         for(int i = 0; i < slotCount; ++i) {
            BlockInfo item = (BlockInfo)StockListManager.selectedStocks.get(i);
            if(item != null) {
               System.arraycopy(item.header.toFixedBytes(), 0, this.requestBuffer, offset, CodeName.fixedSize());
               offset += CodeName.fixedSize();
            }
         }

         // Sends on the shared connection, which also becomes this handler's connection for later
         // sequence checks.
         this.connection = AppConfig.quoteConnection;
         this.connection.sendBytes(this.requestBuffer, payloadSize);
         sent = true;
      }

      return sent;
   }

   /**
    * Looks for name's key in the table chosen by the high bits of its code. Direction 0 returns
    * the matching entry. Direction 1 returns the next entry with a non-null key, or entries[0]
    * when the match is the last such entry. Direction -1 returns the previous keyed entry, or the
    * last array element when the match is at index 0. Any other direction, a null name, an empty
    * table or no match gives null.
    */
   public NamedEntry searchRecord(CodeName name, int direction) {
      NamedEntry matched = null;
      boolean nextUp = false;
      if(name == null) {
         return matched;
      } else {
         short table = (short)StatusWord.getHighBits(name.code);
         NamedEntry[] entries = getTable((short)table);
         if(entries != null && entries.length > 0) {
            boolean found = false;
            int prev = 0;

            for(int index = 0; index < entries.length; ++index) {
               NamedEntry current = entries[index];
               if(current != null && current.key != null) {
                  // This check comes before matching, so with direction 1 the keyed entry right
                  // after a match is returned even if it matches too.
                  if(found && direction == 1) {
                     return current;
                  }

                  if(name.matches(current.key)) {
                     if(direction == 0) {
                        return current;
                     }

                     nextUp = false;
                     if(direction == -1) {
                        nextUp = true; // Force find previous
                     }

                     if(nextUp) {
                        return index != 0?entries[prev]:entries[entries.length - 1];
                     }

                     found = true;
                  }

                  // prev follows only keyed entries, so stepping back skips null slots.
                  prev = index;
               }
            }

            if(found && direction == 1) {
               matched = entries[0];
            }

            return matched;
         } else {
            matched = null;
            return matched;
         }
      }
   }

   /**
    * Same as findRecord but with direction 1: the entry after the match, wrapping to the first.
    */
   public BlockInfo findNextRecord(CodeName name) {
      BlockInfo result = null;
      if(name != null) {
         NamedEntry entry = this.searchRecord(name, 1);
         if(entry != null) {
            result = entry.toInfo();
         }
      }

      return result;
   }

   /**
    * Sends the same empty, 12-byte-rounded request as sendPlaceholderRequest, but with type 257
    * and send(totalLen) as the header step. It then closes the progress indicator and shows the
    * user a send-failure message.
    */
   public void onSendFailed() {
      int recordCount = 0;
      int headerSize = KeyedRecord.fixedSize() - CodeName.fixedSize();
      int dataBytes = recordCount * CodeName.fixedSize();
      dataBytes += 12;
      int paddingBytes = dataBytes % CodeName.fixedSize();
      int partialSlot = paddingBytes == 0?0:1;
      recordCount = dataBytes / CodeName.fixedSize() + partialSlot;
      int totalLen = headerSize + recordCount * CodeName.fixedSize();
      this.connection.send(totalLen);
      KeyedRecord request = new KeyedRecord(recordCount);
      request.type = 257;
      request.kind = 0;
      request.first = (short)recordCount;
      this.connection.sendPacket(request);

      for(int index = 0; index < recordCount; ++index) {
         this.connection.sendPacketBody((CodeName)null);
      }

      this.connection.checkConnection(false);
      TztActivityStack.stopProgress(null);
      TztActivityStack.showMessage("发送请求失败!");
   }

   public void handleGridResponse(byte[] payload, ReplyHead status, int totalLen) {
      // The reply is used only if it echoes the current connection sequence and this handler's
      // hashCode, so replies to older batches or to other handlers are dropped; the payload must
      // hold at least 4 bytes.
      if(status.flagA == this.connection.sequence && status.sequence == this.hashCode() && payload != null && totalLen >= 4 && status.code == 513) {
         // The first short is the record count, and records start at byte 4.
         short count = ByteUtils.readShort(payload, 0);
         StockReply reply = new StockReply();
         String xml = "key=3594" + "\r\n";
         String xXml = xml + "<GRID0>";
         int cursor = 4;

         for(int idx = 0; idx < count; ++idx) {
            cursor = StockReply.decode(reply, payload, cursor);
            // A negative cursor means a record failed to decode; the whole grid is then dropped
            // and nothing is forwarded.
            if(cursor < 0) {
               return;
            }

            CodeName header = reply.header;
            if(header == null) {
               return;
            }

            int curPrice = reply.detail.getValue((short)3);
            int last = reply.summary.prevClose;

            // ratio is the raw price divided by the code's price scale, e.g. 1050 with a scale of
            // 100 gives 10.5.
            float priceScale = AppConfig.getPriceScale(header.code);
            float ratio = (float)curPrice / priceScale;

            float percentChange = 0.0F;
            // Percent change needs both prices positive: 1050 against a previous close of 1000
            // gives 50 * 100 / 1000 = 5.0, otherwise it stays 0.
            if(last > 0 && curPrice > 0) {
               percentChange = (curPrice - last) * 100.0F / last;
            }

            BlockInfo item = AppConfig.findItem(header, StockListManager.selectedStocks);
            // Adds one line per record, code|name|item code|ratio|percent|, between <GRID0> tags
            // that follow a first line of key=3594.
            xXml = xXml + header.code + "|" + header.name + "|" + item.getCode() + "|" + ratio + "|" + percentChange + "|" + "\r\n";
         }

         xXml = xXml + "</GRID0>" + "\r\n";
         if(xXml.length() > 0) {
            TztActivityStack.forwardMessage(xXml, xXml.length());
         }
         TztActivityStack.stopProgress(null);

      }
   }

   /**
    * Decodes the whole payload from offset 0 and stores it under its type, replacing any earlier
    * block with that type.
    */
   public void handleCacheResponse(byte[] payload, ReplyHead status, int totalLen) {
      RecordBlock block = new RecordBlock();
      RecordBlock.decode(block, payload, 0);
      if(cachedPages != null && block != null) {
         cachedPages.remove(String.valueOf(block.type));
         cachedPages.put(String.valueOf(block.type), block);
      }

   }

   public void handleErrorResponse(byte[] payload, ReplyHead status, int totalLen) {
      // Acts only on sequence-0 replies while errorPending is set.
      if(status.sequence == 0 && this.errorPending) {
         try {
            short count = ByteUtils.readShort(payload, 0);
            int cursor = 4;
            BlockInfo[] items = new BlockInfo[count];

            for(int idx = 0; idx < count; ++idx) {
               items[idx] = new BlockInfo();
               NamedEntry entry = new NamedEntry();
               // A negative cursor ends the handler without forwarding anything.
               cursor = NamedEntry.parse(entry, payload, cursor);
               if(cursor < 0) {
                  return;
               }

               items[idx] = entry.toInfo();
            }

            if(items != null && items.length > 0) {
               BlockInfo first = items[0];
               // Only the first parsed entry is forwarded, and errorPending is then cleared so
               // later replies are ignored until it is set again.
               if(first != null && this.errorPending) {
                  MessageRouter.forwardMessage(3401, first, 4097);
                  this.errorPending = false;
                  // The text message carries errorno 1 and the first entry's code as errormsg.
                  String errorXml = "key=3401" + "\r\n";
                  errorXml = errorXml + "errorno=" + 1 + "\r\n";
                  errorXml = errorXml + "errormsg=" + first.getCode() + "\r\n";
                  if(TztActivityStack.mainManager != null) {
                     TztActivityStack.mainManager.notifyMessage(errorXml, errorXml.length(), TztActivityStack.getInstance().getCurrentActivity());
                  }
               }
            }
         } catch (Exception ex) {
            // Exceptions, such as a payload shorter than its count implies, are printed and the
            // reply is dropped.
            ex.printStackTrace();
         }

      }
   }

   /**
    * Writes a 1285 reply for the current sequence to a file. The reply holds a StockDetail header
    * parsed from offset 0, then a 4-byte length, then that many frame bytes. The file is named by
    * detail.market and receives the detail bytes followed by the frame. Returns true only when
    * both writes, the flush and the close complete; a failed parse, a non-positive length, a frame
    * running past the buffer or a refused name returns false.
    */
   public boolean handleCompressedResponse(byte[] buffer, ReplyHead status, int length) {
      boolean saved = false;
      if(status.flagA == this.connection.sequence && status.code == 1285) {
         StockDetail detail = new StockDetail();
         int cursor = StockDetail.parse(detail, buffer, 0);
         if(cursor >= 0) {
            int packetLength = ByteUtils.readInt(buffer, cursor);
            cursor += 4;
            if(packetLength > 0) {
               byte[] frame = new byte[packetLength];
               if(cursor + packetLength <= buffer.length) {
                  System.arraycopy(buffer, cursor, frame, 0, packetLength);
                  String fileName = detail.market;
                  // A name with a path separator, or an empty, "." or ".." name, is refused, so
                  // the file can only be created from a bare name.
                  if(fileName != null && !isPlainFileName(fileName)) {
                     return saved;
                  }
                  DataFile file = new DataFile(fileName, true);

                  try {
                     file.writeBytes(detail.toBytes());
                     file.writeBytes(frame);
                     file.output.flush();
                     file.close();
                     saved = true;
                  } catch (NullPointerException npe) {
                     npe.printStackTrace();
                  } catch (IOException ioe) {
                     // After a write failure the file is still closed, and any close error is
                     // printed too.
                     ioe.printStackTrace();
                     try {
                        file.close();
                     } catch (Exception closeEx) {
                        closeEx.printStackTrace();
                     }
                  }
               }
            }
         }
      }

      return saved;
   }

   /**
    * True only for a non-empty name other than "." or ".." that contains neither '/' nor the
    * platform separator and that File.getName leaves unchanged, so it has no parent part.
    */
   private static boolean isPlainFileName(String name) {
      if(name.length() == 0 || name.equals(".") || name.equals("..")) {
         return false;
      }

      return name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0 && new File(name).getName().equals(name);
   }
}
