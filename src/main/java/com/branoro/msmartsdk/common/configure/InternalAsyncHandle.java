/*
 * Moves request lifecycle events onto the main thread. Each send method wraps its payload into a
 * Message for a handler bound to the main Looper. handleMessage dispatches on the message code to
 * onSuccess, onFailure, onStart, onFinish or onCancel; only the first two must be implemented.
 * Messages are dropped when the sending thread has been interrupted. Any Throwable from a callback
 * goes to onUserException, which by default logs it and rethrows it on the main thread.
 */
package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.branoro.msmartsdk.common.utils.LogUtils;

/**
 * The internal asyncHandle to encapsulate message handler to allow real handler to interrupt
 */
public abstract class InternalAsyncHandle implements InternalHandleInterface {
    // avoid leaking handlers
    static final class MainLooperHandler extends Handler {
        private final InternalAsyncHandle owner;

        /**
         * Holds an explicit owner instead of being an anonymous inner class, and delegates every
         * message to the owner's overridable handleMessage.
         */
        MainLooperHandler(final InternalAsyncHandle owner, final Looper looper) {
            super(looper);
            this.owner = owner;
        }
        @Override
        public final void handleMessage(final Message msg) {
            owner.handleMessage(msg);
        }
    }

    /**
     * Bound to the main Looper whatever thread constructs the handle, so every callback runs on
     * the main thread.
     */
    private Handler messageHandler = new MainLooperHandler(this,Looper.getMainLooper());

    /**
     * Codes dispatched by handleMessage; any other code is ignored there.
     */
    protected static final int SUCCESS_MESSAGE       = 0;
    protected static final int FAILURE_MESSAGE       = 1;
    protected static final int START_MESSAGE         = 2;
    protected static final int FINISH_MESSAGE        = 3;
    protected static final int CANCEL_MESSAGE        = 6;


    public InternalAsyncHandle() {
        super();
    }

    // abstract methods to be implemented only.
    public abstract void onFailure(Bundle bundle);
    public abstract void onSuccess(Bundle bundle);

    // empty methods, could be overriden or not
    public void onStart(){

    }

    public void onFinish(){

    }

    public void onCancel(){
        LogUtils.d("InternalAsyncHandle", "Request got cancelled");
    }

    /**
     * Wraps and rethrows by default, so an exception in a user callback propagates out of the
     * main-thread message dispatch unless a subclass overrides this.
     */
    public void onUserException(Throwable error) {
        LogUtils.e("User-space exception detected: " + error.toString());
        throw new RuntimeException(error);
    }

    @Override
    public final void sendSuccessMessage(Bundle data){
        // The Bundle goes in a one-element array; a null Bundle still passes the length check and
        // reaches onSuccess as null.
        sendMessage(obtainMessage(SUCCESS_MESSAGE,new Object[]{data}));
    }

    @Override
    public final void sendFailureMessage(Bundle data){
        sendMessage(obtainMessage(FAILURE_MESSAGE,new Object[]{data}));
    }

    @Override
    public final void sendStartMessage() {
        sendMessage(obtainMessage(START_MESSAGE, null));
    }

    @Override
    public final void sendFinishMessage() {
        sendMessage(obtainMessage(FINISH_MESSAGE, null));
    }

    @Override
    public final void sendCancelMessage(){
        sendMessage(obtainMessage(CANCEL_MESSAGE, null));
    }

    /**
     * Success and failure carry their Bundle in obj; the other codes carry nothing. A missing or
     * empty array is only logged.
     */
    protected void handleMessage(Message message) {
        try {
            switch (message.what){
                case SUCCESS_MESSAGE:
                    Object[] success = (Object[]) message.obj;
                    if(success!=null && success.length>0){
                        onSuccess((Bundle)success[0]);
                    }else{
                        LogUtils.e("SUCCESS_MESSAGE didn't got enough params");
                    }
                    break;
                case FAILURE_MESSAGE:
                    Object[] failure = (Object[]) message.obj;
                    if(failure!=null && failure.length>0){
                        onFailure((Bundle)failure[0]);
                    }else{
                        LogUtils.e("FAILURE_MESSAGE didn't got enough params");
                    }
                    break;
                case START_MESSAGE:
                    onStart();
                    break;
                case FINISH_MESSAGE:
                    onFinish();
                    break;
                case CANCEL_MESSAGE:
                    onCancel();
                    break;
                default:
                    break;
            }
        }catch(Throwable error){
            onUserException(error);
        }
    }

    protected void sendMessage(Message message){
        // Checks the interrupt flag of the sending thread, not the main thread; isInterrupted
        // leaves the flag set, so every later send from that thread is dropped too.
        if(!Thread.currentThread().isInterrupted() ){
            // do not send messages if request has been cancelled
            if (messageHandler == null) {
                throw new AssertionError("handler should not be null!");
            }
            messageHandler.sendMessage(message);
        }
    }

    protected Message obtainMessage(int responseMessage, Object response) {
        // Message.obtain takes a pooled message and sets messageHandler as its target, so the
        // message must be dispatched by that handler.
        return Message.obtain(messageHandler, responseMessage, response);
    }
}
