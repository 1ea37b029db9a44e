/*
 * Encodes crash-session data (app, OS, device and user info, and an event with threads, exception
 * chain, device state and log) straight onto a CodedOutputStream in protobuf wire format. Most
 * write methods first emit a tag with wire type 2, then a varint length from a matching compute
 * method, then the fields. Each compute method must therefore add up exactly the bytes its writer
 * emits, including the tag and length prefix of every nested message it builds by hand. writeEvent
 * takes the deepest path: execution, then threads and the exception chain, then device state, then
 * the log. Nothing here flushes or closes the stream.
 */
package com.crashlytics.android.core;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Build.VERSION;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.common.IdManager.DeviceIdentifierType;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Writes session data as length-delimited protobuf messages. Each nested message is preceded by
 * its size, taken from the matching compute method.
 */
class SessionProtobufWriter {
   /**
    * Written as field 8 of the app message, and only when a Unity version is supplied.
    * computeAppInfoSize counts it under the same condition.
    */
   private static final ByteString UNITY_FRAMEWORK = ByteString.copyFromUtf8("Unity");
   /**
    * Used for both string fields of the signal message in writeExecutionThreads and counted the
    * same way in computeSignalSize.
    */
   private static final ByteString ZERO_STRING = ByteString.copyFromUtf8("0");

   /**
    * Writes the app message as field 7. The API key is not a plain field: it sits in its own
    * nested message (tag 5, inner field 1), so its length comes from computeNameSize. unityVersion
    * is the only argument checked for null, and a null value leaves out fields 8 and 9.
    */
   public static void writeAppInfo(CodedOutputStream stream, String packageName, String apiKey, String versionCode, String versionName, String installId, int deliveryMechanism, String unityVersion) throws Exception {
      ByteString versionCodeBytes;
      ByteString versionNameBytes;
      ByteString unityVersionBytes;
      ByteString packageNameBytes = ByteString.copyFromUtf8(packageName);
      ByteString apiKeyBytes = ByteString.copyFromUtf8(apiKey);
      versionCodeBytes = ByteString.copyFromUtf8(versionCode);
      versionNameBytes = ByteString.copyFromUtf8(versionName);
      ByteString installIdBytes = ByteString.copyFromUtf8(installId);
      if(unityVersion != null) {
         unityVersionBytes = ByteString.copyFromUtf8(unityVersion);
      } else {
         unityVersionBytes = null;
      }

      stream.writeTag(7, 2);
      // The whole body size must be known before any field is written, because the varint length
      // comes before the body on the wire.
      stream.writeRawVarint32(computeAppInfoSize(packageNameBytes, apiKeyBytes, versionCodeBytes, versionNameBytes, installIdBytes, deliveryMechanism, unityVersionBytes));
      stream.writeBytes(1, packageNameBytes);
      stream.writeBytes(2, versionCodeBytes);
      stream.writeBytes(3, versionNameBytes);
      // These are the three parts of the nested key message: tag 5, its own length, then the key
      // as inner field 1. computeAppInfoSize adds each of the three parts separately.
      stream.writeTag(5, 2);
      stream.writeRawVarint32(computeNameSize(apiKeyBytes));
      stream.writeBytes(1, apiKeyBytes);
      stream.writeBytes(6, installIdBytes);
      if(unityVersionBytes != null) {
         stream.writeBytes(8, UNITY_FRAMEWORK);
         stream.writeBytes(9, unityVersionBytes);
      }

      stream.writeEnum(10, deliveryMechanism);
   }

   /**
    * Writes each map entry as a repeated field 2 message, with the key as field 1 and the value as
    * field 2. The size sum does not depend on iteration order, so any map order works.
    */
   private static void writeCustomAttributes(CodedOutputStream stream, Map<String, String> attributes) throws Exception {
      Iterator iterator = attributes.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         stream.writeTag(2, 2);
         stream.writeRawVarint32(computeCustomAttributeSize((String)entry.getKey(), (String)entry.getValue()));
         stream.writeBytes(1, ByteString.copyFromUtf8((String)entry.getKey()));
         String value = (String)entry.getValue();
         // A null value is sent as an empty string. computeCustomAttributeSize does the same
         // substitution, so the length prefix stays equal to the body.
         if(value == null) {
            value = "";
         }

         stream.writeBytes(2, ByteString.copyFromUtf8(value));
      }

   }

   /**
    * Writes the device message as field 9. model, manufacturer and modelClass may be null, and
    * their fields are then skipped. deviceIdentifiers must be non-null, because this method
    * iterates it directly.
    */
   public static void writeDeviceInfo(CodedOutputStream stream, String deviceId, int architecture, String model, int availableProcessors, long totalRam, long diskSpace, boolean isEmulator, Map<DeviceIdentifierType, String> deviceIdentifiers, int state, String manufacturer, String modelClass) throws Exception {
      ByteString deviceIdBytes = ByteString.copyFromUtf8(deviceId);
      ByteString modelBytes = toByteStringOrNull(model);
      ByteString modelClassBytes = toByteStringOrNull(modelClass);
      ByteString manufacturerBytes = toByteStringOrNull(manufacturer);
      stream.writeTag(9, 2);
      stream.writeRawVarint32(computeDeviceInfoSize(architecture, deviceIdBytes, modelBytes, availableProcessors, totalRam, diskSpace, isEmulator, deviceIdentifiers, state, manufacturerBytes, modelClassBytes));
      stream.writeBytes(1, deviceIdBytes);
      stream.writeEnum(3, architecture);
      if(modelBytes != null) {
         stream.writeBytes(4, modelBytes);
      }

      stream.writeUInt32(5, availableProcessors);
      stream.writeUInt64(6, totalRam);
      stream.writeUInt64(7, diskSpace);
      stream.writeBool(10, isEmulator);
      Iterator iterator = deviceIdentifiers.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         // Each identifier is its own nested message under field 11: enum field 1 from the type's
         // protobufIndex and the value as bytes field 2.
         stream.writeTag(11, 2);
         stream.writeRawVarint32(computeDeviceIdSize((DeviceIdentifierType)entry.getKey(), (String)entry.getValue()));
         stream.writeEnum(1, ((DeviceIdentifierType)entry.getKey()).protobufIndex);
         stream.writeBytes(2, ByteString.copyFromUtf8((String)entry.getValue()));
      }

      stream.writeUInt32(12, state);
      if(manufacturerBytes != null) {
         stream.writeBytes(13, manufacturerBytes);
      }

      if(modelClassBytes != null) {
         stream.writeBytes(14, modelClassBytes);
      }
   }

   /**
    * Writes device state as field 5 of the event. batteryVelocity uses zigzag SInt32 encoding, so
    * small negative values stay short. orientation, usedRam and diskUsed are unsigned varints.
    */
   private static void writeDeviceState(CodedOutputStream stream, float batteryLevel, int batteryVelocity, boolean proximityOn, int orientation, long usedRam, long diskUsed) throws Exception {
      stream.writeTag(5, 2);
      stream.writeRawVarint32(computeDeviceStateSize(batteryLevel, batteryVelocity, proximityOn, orientation, usedRam, diskUsed));
      stream.writeFloat(1, batteryLevel);
      stream.writeSInt32(2, batteryVelocity);
      stream.writeBool(3, proximityOn);
      stream.writeUInt32(4, orientation);
      stream.writeUInt64(5, usedRam);
      stream.writeUInt64(6, diskUsed);
   }

   /**
    * Writes one event message as field 10. The log is read and then clearLog is called before any
    * byte of the event is written, whether or not a log was found.
    */
   public static void writeEvent(CodedOutputStream stream, long timestamp, String type, Throwable exception, Thread thread, StackTraceElement[] stackTrace, Thread[] threads, List<StackTraceElement[]> threadStackTraces, Map<String, String> customAttributes, LogFileManager logFileManager, RunningAppProcessInfo processInfo, int orientation, String imageName, String buildId, float batteryLevel, int batteryVelocity, boolean proximityOn, long usedRam, long diskUsed) throws Exception {
      ByteString buildIdBytes;
      // Dashes are stripped from the build id, so "ab-cd" becomes "abcd". A null build id leaves
      // identity field 4 out of both the size and the body.
      if(buildId == null) {
         buildIdBytes = null;
      } else {
         buildIdBytes = ByteString.copyFromUtf8(buildId.replace("-", ""));
      }

      ByteString imageNameBytes = ByteString.copyFromUtf8(imageName);
      ByteString log = logFileManager.getLogAsByteString();
      if(log == null) {
         Fabric.getLogger().d("CrashlyticsCore", "No log data to include with this event.");
      }

      logFileManager.clearLog();
      stream.writeTag(10, 2);
      // at most 8 chained exceptions are written in full
      stream.writeRawVarint32(computeEventSize(timestamp, type, exception, thread, stackTrace, threads, threadStackTraces, 8, customAttributes, processInfo, orientation, imageNameBytes, buildIdBytes, batteryLevel, batteryVelocity, proximityOn, usedRam, diskUsed, log));
      // The timestamp goes in field 1 and the type in field 2, followed by the nested execution,
      // device state and optional log. These are the same parts computeEventSize adds.
      stream.writeUInt64(1, timestamp);
      stream.writeBytes(2, ByteString.copyFromUtf8(type));
      writeExecution(stream, exception, thread, stackTrace, threads, threadStackTraces, 8, imageNameBytes, buildIdBytes, customAttributes, processInfo, orientation);
      writeDeviceState(stream, batteryLevel, batteryVelocity, proximityOn, orientation, usedRam, diskUsed);
      writeLog(stream, log);
   }

   /**
    * Writes one exception message under the given field number: 2 for the top-level exception, 6
    * for each nested cause. depth starts at 1, so with maxDepth 8 at most eight messages are
    * written. Example: a chain of 10 throwables writes 8 nested messages, and the 8th, at depth 8,
    * stores overflow count 2 for the last two causes.
    */
   private static void writeException(CodedOutputStream stream, Throwable exception, int depth, int maxDepth, int field) throws Exception {
      stream.writeTag(field, 2);
      stream.writeRawVarint32(computeExceptionSize(exception, depth, maxDepth));
      stream.writeBytes(1, ByteString.copyFromUtf8(exception.getClass().getName()));
      // getLocalizedMessage may return null. Field 3 is then omitted, and computeExceptionSize
      // makes the same check.
      String message = exception.getLocalizedMessage();
      if(message != null) {
         stream.writeBytes(3, ByteString.copyFromUtf8(message));
      }

      StackTraceElement[] stackTrace = exception.getStackTrace();
      int length = stackTrace.length;

      for(int i = 0; i < length; ++i) {
         // Every frame of an exception is written as field 4 with the important flag set.
         writeFrame(stream, 4, stackTrace[i], true);
      }

      Throwable cause = exception.getCause();
      if(cause != null) {
         if(depth < maxDepth) {
            writeException(stream, cause, depth + 1, maxDepth, 6);
         } else {
            // causes beyond the maximum depth are only counted
            int overflowCount;
            // The loop counts the cause at this level and every cause below it, so the count
            // includes all causes not written out.
            for(overflowCount = 0; cause != null; ++overflowCount) {
               cause = cause.getCause();
            }

            stream.writeUInt32(7, overflowCount);
         }
      }

   }

   /**
    * Writes the execution message as field 3 of the event: the threads message, then custom
    * attributes, then the background flag and orientation. A null or empty attribute map writes
    * nothing, and computeExecutionSize also adds zero in both cases.
    */
   private static void writeExecution(CodedOutputStream stream, Throwable exception, Thread thread, StackTraceElement[] stackTrace, Thread[] threads, List<StackTraceElement[]> threadStackTraces, int maxChainedExceptions, ByteString imageName, ByteString buildId, Map<String, String> customAttributes, RunningAppProcessInfo processInfo, int orientation) throws Exception {
      stream.writeTag(3, 2);
      stream.writeRawVarint32(computeExecutionSize(exception, thread, stackTrace, threads, threadStackTraces, maxChainedExceptions, imageName, buildId, customAttributes, processInfo, orientation));
      writeExecutionThreads(stream, exception, thread, stackTrace, threads, threadStackTraces, maxChainedExceptions, imageName, buildId);
      if(customAttributes != null && !customAttributes.isEmpty()) {
         writeCustomAttributes(stream, customAttributes);
      }

      if(processInfo != null) {
         // 100 is the foreground importance
         boolean background;
         // Any importance other than 100, higher or lower, is recorded as background.
         if(processInfo.importance != 100) {
            background = true;
         } else {
            background = false;
         }

         stream.writeBool(3, background);
      }

      // orientation is written here and written again in the device state message.
      stream.writeUInt32(4, orientation);
   }

   /**
    * Writes the threads message. The crashing thread comes first, with importance 4 and important
    * frames. Each other thread follows with importance 0. Then come the exception chain from depth
    * 1, a signal message and an identity message. threads and threadStackTraces are paired by
    * index, so the list needs at least threads.length entries.
    */
   private static void writeExecutionThreads(CodedOutputStream stream, Throwable exception, Thread thread, StackTraceElement[] stackTrace, Thread[] threads, List<StackTraceElement[]> threadStackTraces, int maxChainedExceptions, ByteString imageName, ByteString buildId) throws Exception {
      stream.writeTag(1, 2);
      stream.writeRawVarint32(computeExecutionThreadsSize(exception, thread, stackTrace, threads, threadStackTraces, maxChainedExceptions, imageName, buildId));
      writeThread(stream, thread, stackTrace, 4, true);
      int length = threads.length;

      for(int i = 0; i < length; ++i) {
         // The i-th stack trace in the list belongs to threads[i]. A shorter list makes get throw.
         writeThread(stream, threads[i], threadStackTraces.get(i), 0, false);
      }

      writeException(stream, exception, 1, maxChainedExceptions, 2);
      // The signal message holds the same bytes on every call: two ZERO_STRING fields and a zero
      // UInt64.
      stream.writeTag(3, 2);
      stream.writeRawVarint32(computeSignalSize());
      stream.writeBytes(1, ZERO_STRING);
      stream.writeBytes(2, ZERO_STRING);
      stream.writeUInt64(3, 0L);
      // The identity message is written as field 4. It holds two zero UInt64 fields, the image
      // name and, if present, the build id.
      stream.writeTag(4, 2);
      stream.writeRawVarint32(computeIdentitySize(imageName, buildId));
      stream.writeUInt64(1, 0L);
      stream.writeUInt64(2, 0L);
      stream.writeBytes(3, imageName);
      if(buildId != null) {
         stream.writeBytes(4, buildId);
      }

   }

   private static void writeFrame(CodedOutputStream stream, int field, StackTraceElement element, boolean important) throws Exception {
      stream.writeTag(field, 2);
      stream.writeRawVarint32(computeFrameSize(element, important));
      if(element.isNativeMethod()) {
         stream.writeUInt64(1, Math.max(element.getLineNumber(), 0));
      } else {
         stream.writeUInt64(1, 0L);
      }

      // Class and method names are joined by a dot to form field 2, for example
      // com.example.Foo.bar.
      stream.writeBytes(2, ByteString.copyFromUtf8(element.getClassName() + "." + element.getMethodName()));
      if(element.getFileName() != null) {
         stream.writeBytes(3, ByteString.copyFromUtf8(element.getFileName()));
      }

      if(!element.isNativeMethod() && element.getLineNumber() > 0) {
         stream.writeUInt64(4, element.getLineNumber());
      }

      int importance;
      // Important frames get importance 4 in field 5; all other frames get 0.
      if(important) {
         importance = 4;
      } else {
         importance = 0;
      }

      stream.writeUInt32(5, importance);
   }

   /**
    * The log bytes go in field 1 inside a field 6 message. A null log writes nothing, which
    * matches computeEventSize, which adds the log only when it is non-null.
    */
   private static void writeLog(CodedOutputStream stream, ByteString log) throws Exception {
      if(log != null) {
         stream.writeTag(6, 2);
         stream.writeRawVarint32(computeLogSize(log));
         stream.writeBytes(1, log);
      }

   }

   /**
    * Writes the OS message as field 8. It holds the fixed enum value 3 in field 1, the release and
    * codename strings from Build.VERSION, and the rooted flag. computeOsInfoSize uses the same
    * enum value.
    */
   public static void writeOsInfo(CodedOutputStream stream, boolean isRooted) throws Exception {
      ByteString release = ByteString.copyFromUtf8(VERSION.RELEASE);
      ByteString codename = ByteString.copyFromUtf8(VERSION.CODENAME);
      stream.writeTag(8, 2);
      stream.writeRawVarint32(computeOsInfoSize(release, codename, isRooted));
      stream.writeEnum(1, 3);
      stream.writeBytes(2, release);
      stream.writeBytes(3, codename);
      stream.writeBool(4, isRooted);
   }

   /**
    * Writes one thread message as field 1 of the threads message: the thread name, the given
    * importance, then each frame as field 3 with the important flag passed through.
    */
   private static void writeThread(CodedOutputStream stream, Thread thread, StackTraceElement[] stackTrace, int importance, boolean important) throws Exception {
      stream.writeTag(1, 2);
      stream.writeRawVarint32(computeThreadSize(thread, stackTrace, importance, important));
      stream.writeBytes(1, ByteString.copyFromUtf8(thread.getName()));
      stream.writeUInt32(2, importance);
      int length = stackTrace.length;

      for(int i = 0; i < length; ++i) {
         writeFrame(stream, 3, stackTrace[i], important);
      }

   }

   /**
    * Writes label, identifier and timestamp as bare fields 1 to 3. Unlike the other write methods,
    * it adds no enclosing tag or length prefix.
    */
   public static void writeSessionUser(CodedOutputStream stream, String identifier, String label, long timestamp) throws Exception {
      stream.writeBytes(1, ByteString.copyFromUtf8(label));
      stream.writeBytes(2, ByteString.copyFromUtf8(identifier));
      stream.writeUInt64(3, timestamp);
   }

   /**
    * Computes its size inline rather than through a compute method. A null identifier is sent as
    * an empty string in field 1. A null name or email leaves field 2 or 3 out of both the size and
    * the body.
    */
   public static void writeUserInfo(CodedOutputStream stream, String identifier, String name, String email) throws Exception {
      ByteString identifierBytes = ByteString.copyFromUtf8(identifier == null ? "" : identifier);
      ByteString nameBytes = toByteStringOrNull(name);
      ByteString emailBytes = toByteStringOrNull(email);
      int size = 0 + CodedOutputStream.computeBytesSize(1, identifierBytes);
      if(name != null) {
         size += CodedOutputStream.computeBytesSize(2, nameBytes);
      }

      if(email != null) {
         size += CodedOutputStream.computeBytesSize(3, emailBytes);
      }

      stream.writeTag(6, 2);
      stream.writeRawVarint32(size);
      stream.writeBytes(1, identifierBytes);
      if(name != null) {
         stream.writeBytes(2, nameBytes);
      }

      if(email != null) {
         stream.writeBytes(3, emailBytes);
      }
   }

   /**
    * computeBytesSize already includes a field's tag and length. Only the hand-built nested key
    * message needs its tag 5 and varint length added here, on top of its body from
    * computeNameSize.
    */
   private static int computeAppInfoSize(ByteString packageName, ByteString apiKey, ByteString versionCode, ByteString versionName, ByteString installId, int deliveryMechanism, ByteString unityVersion) {
      int size = 0 + CodedOutputStream.computeBytesSize(1, packageName) + CodedOutputStream.computeBytesSize(2, versionCode) + CodedOutputStream.computeBytesSize(3, versionName);
      int nameSize = computeNameSize(apiKey);
      int tagSize = CodedOutputStream.computeTagSize(5);
      int lengthSize = CodedOutputStream.computeRawVarint32Size(nameSize);
      size = size + nameSize + tagSize + lengthSize + CodedOutputStream.computeBytesSize(6, installId);
      if(unityVersion != null) {
         size += CodedOutputStream.computeBytesSize(8, UNITY_FRAMEWORK) + CodedOutputStream.computeBytesSize(9, unityVersion);
      }

      return size + CodedOutputStream.computeEnumSize(10, deliveryMechanism);
   }

   /**
    * A null value is counted as an empty string, the same way writeCustomAttributes sends it.
    */
   private static int computeCustomAttributeSize(String key, String value) {
      return CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(key)) + CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(value == null ? "" : value));
   }

   /**
    * Gives the body size of one nested identifier message. The caller adds tag 11 and the length
    * varint.
    */
   private static int computeDeviceIdSize(DeviceIdentifierType type, String value) {
      return CodedOutputStream.computeEnumSize(1, type.protobufIndex) + CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(value));
   }

   /**
    * Gives the body size of the device message. Each null optional byte string adds 0. Each
    * identifier entry adds its body plus tag 11 plus the varint of its size. A null map adds
    * nothing here.
    */
   private static int computeDeviceInfoSize(int architecture, ByteString deviceId, ByteString model, int availableProcessors, long totalRam, long diskSpace, boolean isEmulator, Map<DeviceIdentifierType, String> deviceIdentifiers, int state, ByteString manufacturer, ByteString modelClass) {
      int size = 0 + CodedOutputStream.computeBytesSize(1, deviceId);
      int architectureSize = CodedOutputStream.computeEnumSize(3, architecture);
      int modelSize;
      if(model == null) {
         modelSize = 0;
      } else {
         modelSize = CodedOutputStream.computeBytesSize(4, model);
      }

      size = size + architectureSize + modelSize + CodedOutputStream.computeUInt32Size(5, availableProcessors) + CodedOutputStream.computeUInt64Size(6, totalRam) + CodedOutputStream.computeUInt64Size(7, diskSpace) + CodedOutputStream.computeBoolSize(10, isEmulator);
      if(deviceIdentifiers != null) {
         Iterator iterator = deviceIdentifiers.entrySet().iterator();

         while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            int idSize = computeDeviceIdSize((DeviceIdentifierType)entry.getKey(), (String)entry.getValue());
            size = size + idSize + CodedOutputStream.computeTagSize(11) + CodedOutputStream.computeRawVarint32Size(idSize);
         }
      }

      size += CodedOutputStream.computeUInt32Size(12, state);
      if(manufacturer != null) {
         size += CodedOutputStream.computeBytesSize(13, manufacturer);
      }

      int modelClassSize = 0;
      if(modelClass != null) {
         modelClassSize = CodedOutputStream.computeBytesSize(14, modelClass);
      }

      return size + modelClassSize;
   }

   /**
    * computeFloatSize is fixed at a tag plus 4 bytes. The other sizes depend on the value, so this
    * method must get exactly the arguments passed to writeDeviceState.
    */
   private static int computeDeviceStateSize(float batteryLevel, int batteryVelocity, boolean proximityOn, int orientation, long usedRam, long diskUsed) {
      return 0 + CodedOutputStream.computeFloatSize(1, batteryLevel) + CodedOutputStream.computeSInt32Size(2, batteryVelocity) + CodedOutputStream.computeBoolSize(3, proximityOn) + CodedOutputStream.computeUInt32Size(4, orientation) + CodedOutputStream.computeUInt64Size(5, usedRam) + CodedOutputStream.computeUInt64Size(6, diskUsed);
   }

   /**
    * Gives the body size of the event message. Each nested part (execution as 3, device state as
    * 5, log as 6) adds its body, its tag and the varint of its body size. Example: a 300-byte
    * execution body adds 300 + 1 tag byte + 2 length bytes, because 300 needs two varint bytes.
    */
   private static int computeEventSize(long timestamp, String type, Throwable exception, Thread thread, StackTraceElement[] stackTrace, Thread[] threads, List<StackTraceElement[]> threadStackTraces, int maxChainedExceptions, Map<String, String> customAttributes, RunningAppProcessInfo processInfo, int orientation, ByteString imageName, ByteString buildId, float batteryLevel, int batteryVelocity, boolean proximityOn, long usedRam, long diskUsed, ByteString log) {
      int size = 0 + CodedOutputStream.computeUInt64Size(1, timestamp) + CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(type));
      int executionSize = computeExecutionSize(exception, thread, stackTrace, threads, threadStackTraces, maxChainedExceptions, imageName, buildId, customAttributes, processInfo, orientation);
      size += executionSize + CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(executionSize);
      int deviceStateSize = computeDeviceStateSize(batteryLevel, batteryVelocity, proximityOn, orientation, usedRam, diskUsed);
      size += deviceStateSize + CodedOutputStream.computeTagSize(5) + CodedOutputStream.computeRawVarint32Size(deviceStateSize);
      if(log != null) {
         int logSize = computeLogSize(log);
         size += logSize + CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeRawVarint32Size(logSize);
      }

      return size;
   }

   /**
    * Mirrors writeException: the class name, the optional message, and each frame as field 4 with
    * its tag and length. Then it adds either the recursive cause size under tag 6 or the UInt32
    * overflow count in field 7, using the same depth < maxDepth cutoff.
    */
   private static int computeExceptionSize(Throwable exception, int depth, int maxDepth) {
      int size = CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(exception.getClass().getName())) + 0;
      String message = exception.getLocalizedMessage();
      if(message != null) {
         size += CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(message));
      }

      StackTraceElement[] stackTrace = exception.getStackTrace();
      int length = stackTrace.length;

      for(int i = 0; i < length; ++i) {
         int frameSize = computeFrameSize(stackTrace[i], true);
         size += frameSize + CodedOutputStream.computeTagSize(4) + CodedOutputStream.computeRawVarint32Size(frameSize);
      }

      Throwable cause = exception.getCause();
      if(cause != null) {
         if(depth < maxDepth) {
            int causeSize = computeExceptionSize(cause, depth + 1, maxDepth);
            size += causeSize + CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeRawVarint32Size(causeSize);
         } else {
            int overflowCount = 0;

            while(cause != null) {
               cause = cause.getCause();
               ++overflowCount;
            }

            size += CodedOutputStream.computeUInt32Size(7, overflowCount);
         }
      }

      return size;
   }

   /**
    * Gives the body size of the execution message: the threads message with its tag and length,
    * each attribute message under tag 2, the optional background flag and orientation.
    */
   private static int computeExecutionSize(Throwable exception, Thread thread, StackTraceElement[] stackTrace, Thread[] threads, List<StackTraceElement[]> threadStackTraces, int maxChainedExceptions, ByteString imageName, ByteString buildId, Map<String, String> customAttributes, RunningAppProcessInfo processInfo, int orientation) {
      int threadsSize = computeExecutionThreadsSize(exception, thread, stackTrace, threads, threadStackTraces, maxChainedExceptions, imageName, buildId);
      int size = 0 + threadsSize + CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeRawVarint32Size(threadsSize);
      // A null map is skipped, and an empty map adds nothing in the loop. writeExecution leaves
      // out attributes in both of these cases.
      if(customAttributes != null) {
         Iterator iterator = customAttributes.entrySet().iterator();

         while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            int attributeSize = computeCustomAttributeSize((String)entry.getKey(), (String)entry.getValue());
            size = size + attributeSize + CodedOutputStream.computeTagSize(2) + CodedOutputStream.computeRawVarint32Size(attributeSize);
         }
      }

      if(processInfo != null) {
         boolean background;
         // This must use the same importance-100 test as writeExecution, or the bool field would
         // be counted when it should not be, or left out when it should be counted.
         if(processInfo.importance != 100) {
            background = true;
         } else {
            background = false;
         }

         size += CodedOutputStream.computeBoolSize(3, background);
      }

      return size + CodedOutputStream.computeUInt32Size(4, orientation);
   }

   /**
    * Gives the body size of the threads message. It counts the crashing thread with importance 4
    * and each other thread paired by index with threadStackTraces. It also counts the exception
    * chain from depth 1 and the signal and identity messages, each with its tag and length varint.
    */
   private static int computeExecutionThreadsSize(Throwable exception, Thread thread, StackTraceElement[] stackTrace, Thread[] threads, List<StackTraceElement[]> threadStackTraces, int maxChainedExceptions, ByteString imageName, ByteString buildId) {
      int threadSize = computeThreadSize(thread, stackTrace, 4, true);
      int size = threadSize + CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeRawVarint32Size(threadSize) + 0;
      int length = threads.length;

      for(int i = 0; i < length; ++i) {
         int otherThreadSize = computeThreadSize(threads[i], threadStackTraces.get(i), 0, false);
         size += otherThreadSize + CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeRawVarint32Size(otherThreadSize);
      }

      int exceptionSize = computeExceptionSize(exception, 1, maxChainedExceptions);
      size += exceptionSize + CodedOutputStream.computeTagSize(2) + CodedOutputStream.computeRawVarint32Size(exceptionSize);
      int signalSize = computeSignalSize();
      size += signalSize + CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(signalSize);
      int identitySize = computeIdentitySize(imageName, buildId);
      return size + identitySize + CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(identitySize);
   }

   /**
    * Field 1 depends on isNativeMethod, field 3 is counted only when there is a file name, and
    * field 4 only for non-native frames with a positive line, just as writeFrame decides.
    */
   private static int computeFrameSize(StackTraceElement element, boolean important) {
      int size;
      if(element.isNativeMethod()) {
         size = 0 + CodedOutputStream.computeUInt64Size(1, Math.max(element.getLineNumber(), 0));
      } else {
         size = 0 + CodedOutputStream.computeUInt64Size(1, 0L);
      }

      size += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(element.getClassName() + "." + element.getMethodName()));
      // withFileName holds the running total once the optional file-name field has been added.
      int withFileName = size;
      if(element.getFileName() != null) {
         withFileName = size + CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(element.getFileName()));
      }

      size = withFileName;
      if(!element.isNativeMethod()) {
         size = withFileName;
         if(element.getLineNumber() > 0) {
            size = withFileName + CodedOutputStream.computeUInt64Size(4, element.getLineNumber());
         }
      }

      int importance;
      if(important) {
         importance = 2;
      } else {
         importance = 0;
      }

      return size + CodedOutputStream.computeUInt32Size(5, importance);
   }

   /**
    * Gives the identity body size: two zero UInt64 fields, the image name and the build id when it
    * is non-null.
    */
   private static int computeIdentitySize(ByteString imageName, ByteString buildId) {
      int size = 0 + CodedOutputStream.computeUInt64Size(1, 0L) + CodedOutputStream.computeUInt64Size(2, 0L) + CodedOutputStream.computeBytesSize(3, imageName);
      return buildId != null ? size + CodedOutputStream.computeBytesSize(4, buildId) : size;
   }

   /**
    * Gives the log body size. The caller adds tag 6 and its length varint.
    */
   private static int computeLogSize(ByteString log) {
      return CodedOutputStream.computeBytesSize(1, log);
   }

   /**
    * Gives the body size of the nested API-key message, which holds only inner field 1.
    */
   private static int computeNameSize(ByteString name) {
      return 0 + CodedOutputStream.computeBytesSize(1, name);
   }

   /**
    * The enum value 3 here must match the one writeOsInfo writes in field 1.
    */
   private static int computeOsInfoSize(ByteString release, ByteString codename, boolean isRooted) {
      return 0 + CodedOutputStream.computeEnumSize(1, 3) + CodedOutputStream.computeBytesSize(2, release) + CodedOutputStream.computeBytesSize(3, codename) + CodedOutputStream.computeBoolSize(4, isRooted);
   }

   /**
    * The result is the same on every call, because the signal fields never change.
    */
   private static int computeSignalSize() {
      return 0 + CodedOutputStream.computeBytesSize(1, ZERO_STRING) + CodedOutputStream.computeBytesSize(2, ZERO_STRING) + CodedOutputStream.computeUInt64Size(3, 0L);
   }

   /**
    * The name and importance fields plus each frame under tag 3 with its length varint. The
    * important flag is passed on to computeFrameSize.
    */
   private static int computeThreadSize(Thread thread, StackTraceElement[] stackTrace, int importance, boolean important) {
      int size = CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(thread.getName()));
      int importanceSize = CodedOutputStream.computeUInt32Size(2, importance);
      int length = stackTrace.length;

      for(int i = 0; i < length; ++i) {
         int frameSize = computeFrameSize(stackTrace[i], important);
         size += frameSize + CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(frameSize);
      }

      return size + importanceSize;
   }

   /**
    * A null input returns null so callers can skip optional fields. Any other string, including
    * the empty one, is encoded as UTF-8.
    */
   private static ByteString toByteStringOrNull(String value) {
      ByteString bytes;
      if(value == null) {
         bytes = null;
      } else {
         bytes = ByteString.copyFromUtf8(value);
      }

      return bytes;
   }
}
