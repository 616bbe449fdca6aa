package app.ipc2;

import android.os.Handler;
import android.os.Looper;

import app.handler.HandlerCallback;

public class LooperHandler extends Handler {
   public LooperHandler(Looper looper) {
      super(looper);
   }

   public LooperHandler(Looper looper, HandlerCallback callback) {
      super(looper, callback);
   }
}
