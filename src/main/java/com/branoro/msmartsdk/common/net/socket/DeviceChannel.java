/*
 * Manages one device's LAN TCP link and passes its traffic and connection events to the caller.
 * updateChannel stores the device address and starts a HeartBeatRequest on heartBeatClient, which
 * connects through connectLanChannel and sends a heartbeat about every 10 s until a send or
 * connect fails. As the ChannelTcp's receiver and listener, this class decrypts incoming frames in
 * onReceive, filters stale status reports, marks matching pending messages, and forwards the
 * original bytes through callbackClient. Connect and disconnect events are also posted on
 * callbackClient, where the connected flag lets the outside listener see onConnected once per
 * connection. tcpChannel, the device and the report id are shared by these paths, and the methods
 * that touch tcpChannel are synchronized on this object.
 */
package com.branoro.msmartsdk.common.net.socket;

import android.content.Context;
import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.InternalAsyncHandle;
import com.branoro.msmartsdk.common.configure.InternalClient;
import com.branoro.msmartsdk.common.configure.InternalHandleInterface;
import com.branoro.msmartsdk.common.configure.InternalRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetAppliances;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.datas.IDataHeaderAppliances;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.utils.BodyManager;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SecurityUtils;
import com.branoro.msmartsdk.common.utils.Util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * DeviceChannel
 * 
 */
public class DeviceChannel implements IDataHeaderAppliances, IReceiver, OnChannelTcpListener {

    /************************* species data*****************************/
    /* current message. */
    private AtomicReference<DataMessageAppliances> lastMessage = new AtomicReference<DataMessageAppliances>();
    /**
     * Highest message id of types 64 or 68 passed on so far; reset to 0 whenever the link is
     * released or dropped.
     */
    private int lastReportMessageId = 0;
    private InternalClient heartBeatClient;
    private InternalClient callbackClient;
    /** @see android.content.Context */
    private Context context;
    /** @see DataDevice */
    private DataDevice device;
    /** @see OnChannelTcpListener */
    private OnChannelTcpListener listener;
    private ChannelTcp tcpChannel;
	private IReceiver receiver;
	/** @see AtomicBoolean */
	private AtomicBoolean connected;
	/** @see ConcurrentHashMap */
	private ConcurrentHashMap<Long, PendingMessage> pendingMessages;

	
    /************************* initialize method *****************************/
    public DeviceChannel(Context context, DataDevice device, 
    		OnChannelTcpListener listener, IReceiver receiver) {
    	
        this.device = device;
        // Clears the caller's device address so that no channel counts as ready until
        // updateChannel supplies one.
        this.device.setIP("");
        this.device.setPort(0);
        this.listener = listener;
        this.context = context;
        this.receiver = receiver;
        this.connected = new AtomicBoolean();
        this.pendingMessages = new ConcurrentHashMap<Long, DeviceChannel.PendingMessage>();
        this.heartBeatClient = new InternalClient(true);
        this.callbackClient = new InternalClient(false);
    }

    
    /************************* public method *****************************/
    
    public synchronized DataDevice getDevice() {
        return this.device;
    }

    /**
     * 1.if already connected,return it directly.
     * <p> 2.else:update the device address and restart the heart beat, which reconnects to the new address.
     * @param host
     * @param port
     */
    public void updateChannel(String host, int port) {
    	// A live channel already matching host and port is kept, so calling this again with the
    	// same address does not restart the heartbeat.
    	if (this.isLanChannelReady(host, port)) {
    		return;
    	}
    	// sync update device address
    	this.getDevice().setIP(host);
    	this.getDevice().setPort(port);
    	// start heart beat
    	this.heartBeatClient.cancelAllRequests();
        this.heartBeatClient.execute(this.context, new HeartBeatRequest(new InternalAsyncHandle() {

            @Override
            public final void onCancel() {
                super.onCancel();
                LogUtils.i("DeviceChannel",
                        "heart beat task has been cancelled : sn = " + DeviceChannel.this.getDevice().getSN() + " | ip = "
                                + DeviceChannel.this.getDevice().getIP());
            }

            @Override
            public final void onSuccess(final Bundle bundle) {
            }

            @Override
            public final void onFailure(final Bundle bundle) {
            }
        }));
        
    }

    /**
     * Use it to deal netApplances message while LAN.
     *
     * @param bytes
     * @return
     */
    @Override
    public synchronized int onReceive(byte[] bytes) {
        int ret = 1;
        if (bytes == null) {
            LogUtils.e("DeviceChannel", "receive bytes invalid ");
        } else {

            DataMessageAppliances netAppliancesMessage = new SecurityUtils()
                    .getLanDecrypt(bytes);
            
            if (netAppliancesMessage == null) {
                LogUtils.e("DeviceChannel", "onReceive parse bytes failed :" + Util.bytesToSpaceHexString(bytes));
            } else {
            	
                // Frames of this type still count as parsed and return 0, but are neither logged
                // nor forwarded.
                if (netAppliancesMessage.mMessageType == -32645) {
                	// not dispatched
                } else {
                	LogUtils.d("Receive : " + Util.bytesToSpaceHexString(new BodyManager().parcel(netAppliancesMessage))+ "\nMessageId : "+netAppliancesMessage.mMessageId
                			);
                    switch (netAppliancesMessage.mMessageType) {
	                    case 64:
	                    case 68:
	                    	// Status reports with an id below the last one passed on are dropped,
	                    	// while equal ids pass. Example: with lastReportMessageId 10, id 9 is
	                    	// dropped and ids 10 or 11 are forwarded.
	                    	if (netAppliancesMessage.mMessageId < this.lastReportMessageId) {
	                			LogUtils.e("DeviceChannel", "do not report device status : messageId = "+this.lastReportMessageId);
	                        } else {
	                        	LogUtils.d("DeviceChannel", "report device status : messageId = "+netAppliancesMessage.mMessageId);
	                        	this.lastReportMessageId = netAppliancesMessage.mMessageId;
	                        	this.notifyReceive(bytes);
	                        }
	                    	break;
	                    case -32736:
	                        // Only the first pending entry with the same id is marked; the frame
	                        // is forwarded whether or not any entry matches.
	                        for (PendingMessage pendingMessage : this.pendingMessages.values()) {
	                        	if (pendingMessage.messageId == netAppliancesMessage.mMessageId) {
	                        		pendingMessage.received.set(true);
	                        		break;
	                        	}
	                        }
	                        this.notifyReceive(bytes);
	                        break;
	                    default:
	                    	for (PendingMessage pendingMessage : this.pendingMessages.values()) {
	                        	if (pendingMessage.messageId == netAppliancesMessage.mMessageId) {
	                        		pendingMessage.received.set(true);
	                        		break;
	                        	}
	                        }
	                    	this.notifyReceive(bytes);
                    }
                }
                ret = 0;
            }
        }
        return ret;
    }
    
    private void notifyReceive(byte[] bytes) {
    	LogUtils.d("DeviceChannel  ------------callOnReceive!!!!");
    	Bundle bundle = new Bundle();
        // Forwards the bytes as received, not the decrypted message, and the receiver is called
        // from the callback request rather than within this synchronized method.
        bundle.putByteArray(Code.BUNDLE_KEY_DATA, bytes);
        this.callbackClient.execute(this.context, new CallbackRequest(new InternalAsyncHandle() {
        	
        	@Override
        	public final void onSuccess(Bundle bundle) {
        		if (DeviceChannel.this.receiver != null) {
        			LogUtils.d("DeviceChannel  ------------callOnReceive!!!!-----------onSuccess");
        			DeviceChannel.this.receiver.onReceive(bundle.getByteArray(Code.BUNDLE_KEY_DATA));
        		}
        	}
        	
        	@Override
        	public final void onFailure(Bundle bundle) {
        		
        	}
        }, bundle));
        
    }

    public void releaseLanChannel() {
        this.heartBeatClient.cancelAllRequests();
    	// Drops the reference to the channel and detaches it from this object, so later frames
    	// from it are not handled here.
    	this.closeTcpChannel();
    	this.pendingMessages.clear();
    	this.lastMessage.set(null);
    	this.lastReportMessageId = 0;
        this.getDevice().setIP("");
        this.getDevice().setPort(0);
        LogUtils.d("DeviceChannel", "release lan channel : sn = " + this.getDevice().getSN() + " | device: "+this.getDevice().toString());
    }

    public void releaseWanChannel() {
    	this.lastReportMessageId = 0;
        LogUtils.d("DeviceChannel", "release wan channel : sn = " + this.getDevice().getSN() + " | device: "+this.getDevice().toString());
    }

    public void release() {
        this.releaseLanChannel();
        this.releaseWanChannel();
    }

    /************************* private method *****************************/
    private synchronized boolean isLanChannelReady(String host, int port) {
    	// Matching is done by the channel's own host and port check, and isOk then requires a
    	// connected, open socket.
    	return this.tcpChannel != null && this.tcpChannel.match(host, port)
                && this.tcpChannel.isOk();
    }
    
    /**
     * Holds this object's lock while ChannelTcp.init tries up to five times, so onReceive and the
     * other synchronized methods wait during that time.
     */
    private synchronized boolean connectLanChannel(String host, int port) {
    	boolean ret = true;
    	
        if (!this.isLanChannelReady(host, port)) {
        	if (this.tcpChannel == null) {
                this.tcpChannel = new ChannelTcp(this.getDevice().getSN(), this);
            }
        	
        	// A failed init calls releaseLanChannel, which sets tcpChannel to null, so the
        	// following null check is needed before setReceiver.
        	if (this.tcpChannel.init(host, port) != 0) {
        		LogUtils.e("DeviceChannel", "create lan channel failed: IP = "+host+" | Port = "+port+" | sn = "+this.getDevice().getSN());
        		this.releaseLanChannel();
        		ret = false;
        	} else {
        		LogUtils.d("DeviceChannel", "create lan channel success: IP = "+host+" | Port = "+port+" | sn = "+this.getDevice().getSN());
        	}
        	
        	// Frames reach onReceive only after a successful connect.
        	if (this.tcpChannel != null) {
                this.tcpChannel.setReceiver(ret ? this : null);
            }
        }
        
        return ret;
    }
    
    private synchronized void closeTcpChannel() {
    	if (this.tcpChannel != null) {
            this.tcpChannel.setReceiver(null);
            this.tcpChannel = null;
        }
    }
    
    private synchronized boolean sendLanData(byte[] bytes) {
        boolean ret = false;
        if (this.tcpChannel == null) {
            LogUtils.d("DeviceChannel", "send lan data failed: channel is null");
        } else if (this.tcpChannel.send(bytes) == 0) {
            ret = true;
        }
        return ret;
    }
    
    
    @Override
	public void onConnected(final String sn, final String ip, final int port) {
    	// Only the first onConnected while not connected is passed on, because ChannelTcp.init
    	// reports once per call, even after a failed attempt.
    	if (!this.connected.get()) {
    		this.connected.set(true);
    		Bundle bundle = new Bundle();
            bundle.putString("sn", sn);
            bundle.putString("ip", ip);
            bundle.putInt("port", port);
            this.callbackClient.execute(this.context, new CallbackRequest(new InternalAsyncHandle() {
            	
            	@Override
            	public final void onSuccess(Bundle bundle) {
            		if (DeviceChannel.this.listener != null) {
            			DeviceChannel.this.listener.onConnected(bundle.getString("sn"), bundle.getString("ip"), bundle.getInt("port"));
            		}
            	}
            	
            	@Override
            	public final void onFailure(Bundle bundle) {
            		
            	}
            }, bundle));
    	}
	}

	@Override
	public void onDisconnected(final String sn, final String ip, final int port) {
		Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        bundle.putString("ip", ip);
        bundle.putInt("port", port);
        // Every ChannelTcp.uninit arrives here, including those from failed init attempts and from
        // send or receive errors, so cleanup runs through callbackClient each time.
        this.callbackClient.execute(this.context, new CallbackRequest(new InternalAsyncHandle() {
        	
        	@Override
        	public final void onSuccess(Bundle bundle) {
        		// Cancelling the heartbeat means the link is not rebuilt by itself after a drop; a
        		// later updateChannel starts a new one.
        		DeviceChannel.this.heartBeatClient.cancelAllRequests();
            	DeviceChannel.this.closeTcpChannel();
            	DeviceChannel.this.lastMessage.set(null);
            	DeviceChannel.this.lastReportMessageId = 0;
            	DeviceChannel.this.pendingMessages.clear();
                DeviceChannel.this.getDevice().setIP("");
                DeviceChannel.this.getDevice().setPort(0);
                // The outside listener hears of a disconnect only if a connect was reported first,
                // which pairs its onConnected and onDisconnected calls.
                if (DeviceChannel.this.connected.get()) {
            		DeviceChannel.this.connected.set(false);
            		if (DeviceChannel.this.listener != null) {
            			DeviceChannel.this.listener.onDisconnected(bundle.getString("sn"), bundle.getString("ip"), bundle.getInt("port"));
            		}
            	}
        	}
        	
        	@Override
        	public final void onFailure(Bundle bundle) {
        		
        	}
        }, bundle));
		
	}
    
    /************************* inner class *****************************/
    final class HeartBeatRequest extends InternalRequest {

    	private boolean running = true;
    	/**
    	 * These copies fix the target address for the life of this request, so a later address
    	 * change takes effect only through a new request.
    	 */
    	private String ip = getDevice().getIP();
    	private int port = getDevice().getPort();
    	private String sn = getDevice().getSN();
    	private AtomicBoolean wakeFlag = new AtomicBoolean();
    	
        public HeartBeatRequest(InternalHandleInterface handle) {
            super(handle);
        }

        @Override
        protected final void runRequest() throws Throwable {
        	while (this.running) {
        		// A channel that is not ready is reconnected on each pass, so one loop both brings
        		// up the link and keeps it alive.
        		if (isLanChannelReady(this.ip, this.port)||connectLanChannel(this.ip, this.port)) {
            		DataMessageAppliances netAppliancesMessage = 
                            new DataMessageAppliances(getDevice().getType(), getDevice().getHexDeviceId(), 
                            		(short) 123);

                    netAppliancesMessage.setDataBody(new DataBodyNetAppliances());

                    // Each heartbeat is built from the device's type and hex id, with a
                    // DataBodyNetAppliances body and 123 as the message type.
                    boolean result = sendLanData(Util.parcel(netAppliancesMessage, true));
                    
                    LogUtils.d(TAG, "send heart beat : sn = " +this.sn
                    		+" | ip="+this.ip+" | port = "+this.port+" | result= "+result);
                    if (result) {
                    	// After a successful send, the loop waits through waitForNextMove with
                    	// wakeFlag and 10000 before the next heartbeat.
                    	waitForNextMove(this.wakeFlag, 10000);
                    } else {
                        // Stopping the loop here ends the heartbeat and resets the device address,
                        // so recovery needs another updateChannel.
                        this.running = false;
                        releaseLanChannel();
                        LogUtils.e(TAG, "send heart beat failed: send failed");
                    }
            		
            	} else {
            		this.running = false;
            		releaseLanChannel();
            		LogUtils.e(TAG, "send heart beat failed : check tcp failed");
            	}
        	}
        	
        }
        
        
    }
    
    final class CallbackRequest extends InternalRequest {

        private Bundle bundle;

        public CallbackRequest(InternalHandleInterface handle, Bundle bundle) {
            super(handle);
            this.bundle = bundle;
        }

        @Override
        protected final void runRequest() throws Throwable {
            // Runs the handle's onSuccess with the stored bundle, which moves listener and
            // receiver callbacks onto callbackClient's execution.
            callOnSuccess(this.bundle);
        }
    }
    
    /**
     * Pairs a message id with a flag that onReceive sets when a frame with the same id arrives.
     */
    final class PendingMessage {
    	int messageId;
    	AtomicBoolean received;
    }
    
}
