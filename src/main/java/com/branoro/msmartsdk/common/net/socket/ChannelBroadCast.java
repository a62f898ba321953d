/*
 * Opens a datagram socket and sends to and receives from the host and port stored by the base
 * class's init. The socket is created on init, reused while it is open, and dropped on uninit.
 * Each received datagram is passed to the registered receiver only when MessageManager reports its
 * header at index 0 and a declared length equal to the datagram's length. Methods return 0 on
 * success and 1 otherwise, and exceptions are logged rather than thrown.
 */
package com.branoro.msmartsdk.common.net.socket;

import android.util.Log;

import com.branoro.msmartsdk.common.net.secsmarts.sst.SstDatagramSocket;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.MessageManager;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * <p>类描述：广播。</p><br/>
 */
public class ChannelBroadCast extends ChannelBio {
	private final String TAG = "ChannelBroadCast";
	/************************* species data*****************************/
	
	/**socket属性.*/
	private SstDatagramSocket socket = null;
	private DatagramPacket lastPacket;
	/**
	 * Null unless the port constructor was used, in which case openSocket passes this value to the
	 * socket constructor.
	 */
	private Integer port = null;

	/*************************override method****************************/
	public ChannelBroadCast() {
	}

    public ChannelBroadCast(int port){
        this.port = new Integer(port);
    }
	
	@Override
	public int init(String ip, int port) {
		super.init(ip, port);
		// The base class stores the ip and port first, because sendPacket reads them back as mHost
		// and mPort.
		return this.openSocket();
	}
	
	@Override
	public int uninit() {
		super.uninit();
		return closeSocket();
	}
	
	@Override
	public int send(byte[] bytes) {
		return sendPacket(bytes);
	}
	
	@Override
	public int receive(int soTimeOut) {
		return receivePacket(soTimeOut);
	}
	
	@Override
	public boolean isOk(){
		return this.socket != null && !this.socket.isClosed();
	}
	
	/******************************action method************************************/
	/**
	 * <p>打开socket连接</p><br/>
	 * @return
	 */
	private int openSocket(){
		int result = 1;
		try{
			result = 0;
			// Calling init again while a socket exists keeps that socket and returns 0, so the
			// local port cannot change without uninit first.
			if (this.socket == null) {
                if(port == null) {
                    this.socket = new SstDatagramSocket();
                } else {
                    this.socket = new SstDatagramSocket(port);
                }
				this.socket.setReuseAddress(true);
			}
		} catch(Exception e) {
			LogUtils.e(TAG, e.getMessage());
			result = 1;
		}
		return result;
	}
	
	private int closeSocket(){
		int result = 1;
		// Returns 1 when there is no socket or when closing throws; in the latter case the
		// reference is kept.
		if (this.socket != null) {
			try {
				if (this.socket.isConnected()) {
					this.socket.disconnect();
				}

				this.socket.close();
				this.socket = null;
				result = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * <p>发送数据包</p><br/>
	 * @param bytes
	 */
	private int sendPacket(byte[] bytes){
		int result = 1;
		try {
			if (null != bytes && isOk()) {
				// The host name is resolved on every send, and a null array or a closed channel
				// gives 1 without any attempt to send.
				DatagramPacket pack = new DatagramPacket(bytes, bytes.length,
						InetAddress.getByName(mHost), this.mPort);
				
				this.socket.send(pack);
				result = 0;
			}
		} catch (Exception e) {
			Log.e(TAG, "Send broadcast exception :" + e.getMessage());
			
		}
		return result;
	}
	
	/**
	 * <p>接收数据包</p><br/>
	 * @param soTimeOut
	 */
	private int receivePacket(int soTimeOut){
		int result = 1;
		try { 
			if (isOk()) {
				// Each call waits for one datagram into a fresh 1024-byte buffer.
				byte[] bytes = new byte[1024];
				DatagramPacket pack = new DatagramPacket(bytes, 1024);
				// A timeout reaching the receive is caught silently and yields 1, the same code as
				// a rejected packet, so callers cannot tell them apart.
				this.socket.setSoTimeout(soTimeOut);
				this.socket.receive(pack);
				lastPacket = pack;
				byte[] subBytes = Arrays.copyOfRange(pack.getData(), 0, pack.getLength());

                if(null != mReceiver && null != subBytes && subBytes.length > 0){
                    // Example: a 20-byte datagram whose header sits at index 0 and declares a
                    // length of 20 is delivered; if it declares 24, it is dropped and 1 is
                    // returned.
                    if(MessageManager.GetMessageHeader(subBytes) == 0 && MessageManager.GetMessageLength(subBytes) == subBytes.length) {
                        mReceiver.onReceive(subBytes);
                        result = 0;
                    }
                }
			}
		} catch (SocketTimeoutException e){
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
}
