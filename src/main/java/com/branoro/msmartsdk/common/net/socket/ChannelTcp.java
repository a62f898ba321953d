/*
 * Keeps a client TCP connection and splits its byte stream into whole messages for the registered
 * receiver. init tries to connect up to five times, then reports to the optional listener, and
 * uninit closes the socket and reports a disconnect. send and receive share counters so that
 * steady sending with nothing received, or three read timeouts in a row, closes the link. receive
 * can cut several messages from one read and keeps a partial message in pendingBytes until later
 * reads finish it, so calls must come from one reader in order.
 */
package com.branoro.msmartsdk.common.net.socket;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.net.secsmarts.sst.SstSocket;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.MessageManager;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * <p>tcp客户端channel.</p><br/>
 */
public class ChannelTcp extends ChannelBio {
	/************************* species data*****************************/
	/**socket属性.*/
	Socket socket;
	/**so timeout.*/
	int soTimeoutCount;
	/**发送计数.*/
	int sendCount = 0;
	/**
	 * Holds at most 512 bytes of an unfinished message; null whenever nothing is pending.
	 */
	byte[] pendingBytes;//缓存序列错误数据,待组合成完整序列.
	/**
	 * Count of valid bytes at the start of pendingBytes, which is also where the next fragment is
	 * appended.
	 */
	int pendingOffset;
	/**首次发送时间.*/
	long firstSendTime = 0;

	private SstSocket sstSocket = null;

    private final String serialNumber;

    private OnChannelTcpListener listener;

	/*************************override method****************************/
	public ChannelTcp() {
        this.serialNumber = "";
	}

    public ChannelTcp(String sn, OnChannelTcpListener _listener){
        this.serialNumber = sn;
        this.listener = _listener;
    }
	
	@Override
	public String toString() {
		return new StringBuffer("ChannelTcp<mSocket:").append(this.socket)
				.append(super.toString()).append(">")
                .toString();
	}
	
	/*******************************public method*******************************/
	@Override
	public int init(String ip, int port) {
		int ret = -1;
		if (TextUtils.isEmpty(ip)) {
			LogUtils.e("ChannelTcp", "host:" + ip + " port:" + port + ",error,return");
			return ret;
		}

		super.init(ip, port);
		LogUtils.d("ChannelTcp", "init ip:"+ip+" | sn = "+this.serialNumber);
		// Every attempt resets the framing and timing state, so nothing left from an earlier
		// connection carries over.
		for (int i = 0; i < 5; i++) {
			try {
				this.pendingBytes = null;
				this.pendingOffset = 0;
				this.soTimeoutCount = 0;
				this.sendCount = 0;
				this.firstSendTime = 0;
				this.socket = new Socket();
				if (this.socket != null) {
					InetSocketAddress remoteAddr = new InetSocketAddress(ip, port);
					// Each attempt waits up to 3000 ms to connect, so five failures can take about
					// 15 seconds plus the time spent in uninit.
					this.socket.connect(remoteAddr, 3000);
				} else {
					if (!Util.ping(ip, 1)) {
						throw new Exception("check host fail " + ip);
					}
					this.socket = new Socket(ip, port);
				}
				this.socket.setKeepAlive(true);
				// Blocking reads in receive give up after 15000 ms, and that timeout feeds the
				// soTimeoutCount rule.
				this.socket.setSoTimeout(15000);
				ret = 0;
				break;
			} catch (UnknownHostException e) {
				ret = 3;
				LogUtils.e("ChannelTcp", "init exception :" + e.getMessage());
			} catch (IOException e) {
				ret = 91;
				LogUtils.e("ChannelTcp", "init exception :" + e.getMessage());
			} catch (Exception e) {
				ret = 90;
				LogUtils.e("ChannelTcp", "init exception :" + e.getMessage());
			}

			// Only a failed attempt reaches this call, which closes the half-made socket and also
			// sends onDisconnected to the listener each time.
			uninit();
		}

        // Runs once after the loop whatever ret is, so the listener gets onConnected after a
        // failed init as well.
        if(null != listener) {
            this.listener.onConnected(serialNumber, mHost, mPort);
        }

		return ret;
	}
	
	@Override
	public int uninit() {
		super.uninit();
		LogUtils.i("ChannelTcp", "uninit ip = "+this.mHost+" | sn = "+this.serialNumber);
		int errCode = 0;
		boolean error = false;
		try {
			this.pendingBytes = null;
			this.pendingOffset = 0;
			this.soTimeoutCount = 0;
			this.sendCount = 0;
			this.firstSendTime = 0;
			if (this.socket != null) {
				this.socket.close();
				this.socket = null;
			}
		} catch (IOException e) {
			errCode = 91;
			error = true;
			LogUtils.e("ChannelTcp", "uninit exception :" + e.getMessage());
		} catch (Exception e) {
			errCode = 90;
			error = true;
			LogUtils.e("ChannelTcp", "uninit exception :" + e.getMessage());
		}

		if (error) {
			this.socket = null;
		}

		if(null != listener) {
            this.listener.onDisconnected(serialNumber, mHost, mPort);

        }

		return errCode;
	}
	
	@Override
	public int send(byte[] bytes) {
		int ret;
		boolean error = false;
		try {
			if (this.isOk()) {
				OutputStream out = this.socket.getOutputStream();
				out.write(bytes);
				out.flush();
				if (this.firstSendTime == 0) {
					this.firstSendTime = System.currentTimeMillis();
				}
				
				// Example: with heartbeats every 10 s and no replies, sendCount is 4 before the
				// fifth send, about 40 s after the first, so 4 > 3 and span > 30000 close the
				// channel. A successful receive resets all three values.
				long span = System.currentTimeMillis() - this.firstSendTime;
				if (this.sendCount++ > 3 
						&& span > 30000L) {
					LogUtils.d("ChannelTcp", "send beat timeout uninit :" + this);
					this.uninit();
				} else {
					LogUtils.d("ChannelTcp", "send beat timing mSendCount:" 
							+ this.sendCount + ",span:" + span + this);
				}
				ret = 0;
			} else {
				LogUtils.d("ChannelTcp", "send not ok mSocket:" + this.socket + this);
				ret = 90;
			}
		} catch (IOException e) {
			ret = 91;
			error = true;
			LogUtils.e("ChannelTcp", "send exception :" + e.getMessage());
		} catch (Exception e) {
			ret = 56;
			error = true;
			LogUtils.e("ChannelTcp", "send exception :" + e.getMessage());
		}
		
		// Any exception during a write closes the channel, so the next isOk returns false until
		// init is run again.
		if (error) {
			this.uninit();
		}
		
		return ret;
	}
	
	@Override
	public int receive(int soTimeOut) {
		int errCode = 0;
		// Starts true so that a read of zero or fewer bytes, such as end of stream, falls through
		// to uninit; the normal paths clear it.
		boolean error = true;
		try {
			if (this.isOk()) {
				InputStream in = this.socket.getInputStream();
				byte[] bytes = new byte[256];
				int readLength = in.read(bytes);
				
				if (readLength > 0) {
					byte[] subBytes = null;
					// Each pass handles the front of bytes, whose first readLength bytes are still
					// unparsed; the loop ends on a break or when the front has been used up.
					for (int offset = 0; offset < readLength || readLength > 0; offset++) {
						int beginIndex = MessageManager.GetMessageHeader(bytes);
						if (beginIndex == 0) {
							short msgLength = MessageManager.GetMessageLength(bytes);
							// A declared length outside 1..512 drops the frame and any pending
							// data, because no whole message of that size could be buffered.
							if (msgLength <= 0 || msgLength > 512) {
								LogUtils.w("ChannelTcp", "TCP receive invalid length:" + msgLength);
								this.pendingOffset = 0;
								this.pendingBytes = null;
								break;
							}
							// The read holds exactly one message, so it is delivered and the loop
							// ends.
							if(MessageManager.GetMessageLength(bytes) == readLength) {
								subBytes = new byte[readLength];
								System.arraycopy(bytes, 0, subBytes, 0, readLength);
								this.dispatchReceive(subBytes);
								this.pendingOffset = 0;
								this.pendingBytes = null;
								break;
							} else if (MessageManager.GetMessageLength(bytes) < readLength) {
								short length = MessageManager.GetMessageLength(bytes);
								subBytes = new byte[length];
								System.arraycopy(bytes, 0, subBytes, 0, length);
								this.dispatchReceive(subBytes);
								readLength -= length;
								System.arraycopy(bytes, length, bytes, 0, readLength);
								this.pendingOffset = 0;
								this.pendingBytes = null;
							} else {
								LogUtils.w("ChannelTcp", "TCP receive not end:" 
										+ Util.bytesToHexString(this.pendingBytes) + ",mOffset" + this.pendingOffset 
										+ ",length256" + Util.bytesToHexString(bytes));
								// The message runs past this read, so the front is saved as the
								// new pending data, replacing any older fragment, for later reads
								// to complete.
								if(null == this.pendingBytes){
									this.pendingBytes = new byte[512];
								}
								System.arraycopy(bytes, 0, this.pendingBytes, 0, readLength);
								this.pendingOffset = readLength;
								break;
							}
						} else {
							LogUtils.w("ChannelTcp", "TCP receive not begin:" 
									+ Util.bytesToHexString(this.pendingBytes) + ",mOffset" + this.pendingOffset 
									+ ",length256" + Util.bytesToHexString(bytes));
							// With data pending, the bytes before the next header belong to the
							// pending message, or the whole read if no header is found.
							if(null != this.pendingBytes){
								short len_need;
								// A negative beginIndex is treated as no header in this read, so
								// every byte is appended unless it would overflow the 512-byte
								// buffer, in which case both are discarded.
								if (beginIndex < 0) {
									if (this.pendingOffset + readLength > this.pendingBytes.length) {
										this.pendingBytes = null;
										this.pendingOffset = 0;
										readLength = 0;
										continue;
									}
									System.arraycopy(bytes, 0, this.pendingBytes, this.pendingOffset, readLength);
									this.pendingOffset = this.pendingOffset + readLength;
									readLength = 0;
								} else {
									// When the bytes up to the next header would overflow, the
									// pending data is dropped and the loop restarts at that
									// header.
									if (this.pendingOffset + beginIndex > this.pendingBytes.length) {
										this.pendingBytes = null;
										this.pendingOffset = 0;
										readLength -= beginIndex;
										System.arraycopy(bytes, beginIndex, bytes, 0, readLength);
										continue;
									}
									System.arraycopy(bytes, 0, this.pendingBytes, this.pendingOffset, beginIndex);
									this.pendingOffset = this.pendingOffset + beginIndex;
									readLength -= beginIndex;
									System.arraycopy(bytes, beginIndex, bytes, 0, readLength);
								}
								
								// The length is read from the start of the pending buffer, and a
								// value of zero or one past the buffer size makes the pending data
								// useless, so it is dropped.
								len_need = MessageManager.GetMessageLength(this.pendingBytes);
								if (len_need <= 0 || len_need > this.pendingBytes.length) {
									this.pendingBytes = null;
									this.pendingOffset = 0;
									continue;
								}
								// Still short of the declared length, so the loop waits for a
								// later read.
								if(len_need > this.pendingOffset){
									break;
								}
								
								subBytes = new byte[len_need];
								System.arraycopy(this.pendingBytes, 0, subBytes, 0, len_need);
								this.dispatchReceive(subBytes);
								LogUtils.i("ChannelTcp", "receive data:" + Util.bytesToHexString(subBytes));
								// Moves anything past the finished message to the front;
								// pendingOffset drops by the same amount and returns to null when
								// it reaches zero.
								System.arraycopy(this.pendingBytes, len_need, this.pendingBytes, 0, this.pendingBytes.length - len_need);
								this.pendingOffset -= len_need;
								if(this.pendingOffset == 0){
									this.pendingBytes = null;
								} 
								continue;
							} else {
								// With nothing pending, bytes before a header cannot start a
								// message and are skipped.
								if (beginIndex > 0) {
									readLength -= beginIndex;
									System.arraycopy(bytes, beginIndex, bytes, 0, readLength);
									continue;
								} else if (readLength < 2) {
									this.pendingBytes = new byte[512];
									this.pendingOffset = readLength;
									System.arraycopy(bytes, 0, this.pendingBytes, 0, readLength);
									break;
								} else {
									break;
								}
							}
						}
					}
					
					// Any read that returned data counts as life on the link and resets the timing
					// used by send.
					this.soTimeoutCount = 0;
					this.sendCount = 0;
					this.firstSendTime = 0;
					error = false;
				} else {
					LogUtils.e("ChannelTcp", "receive <= 0 Length:" + 
							readLength + this.socket + this);
				}
			} else {
				error = false;
			}
		} catch (SocketTimeoutException e) {
			LogUtils.e("ChannelTcp", "receive SocketTimeoutException | mSoTimeoutCount =" +
					this.soTimeoutCount + " | ip = "+ this.mHost + " | sn = "+this.serialNumber);
			// Example: the first and second timeouts in a row set the count to 1 and 2 and keep
			// the link; the third sets it to 3, resets it and closes the channel. Each timeout
			// returns 91.
			if (++this.soTimeoutCount > 2) {
				this.soTimeoutCount = 0;
			} else {
				error = false;
			}
			
			errCode = 91;
		} catch (IOException e) {
			errCode = 91;
			LogUtils.e("ChannelTcp", "receive exception :" + e.getMessage()+" ip = "+this.mHost+" | sn = "+this.serialNumber);
		} catch (Exception e) {
			errCode = 90;
			LogUtils.e("ChannelTcp", "receive exception :" + e.getMessage()+" ip = "+this.mHost+" | sn = "+this.serialNumber);
		}
		
		if (error) {
			this.uninit();
		}
		
		return errCode;
	}
	
	@Override
	public boolean isOk() {
		// All four checks must pass, so a socket that was created but never connected is not
		// counted as ready.
		return this.socket != null
				&& !this.socket.isClosed() 
				&& this.socket.isBound()
				&& this.socket.isConnected();
	}
	
	/*****************************private method**********************************/
	private int dispatchReceive(byte[] bytes) {
		// Gives -1 with no receiver and 1 if the receiver throws, so an error in one message does
		// not stop the parsing of the rest of the read.
		int ret = -1;
		try {
			if (this.mReceiver != null) {
				ret = this.mReceiver.onReceive(bytes);
			}
		} catch (Exception e) {
			LogUtils.e("ChannelTcp", "onReceive exception :" + e.getMessage());
			ret = 1;
		}

		return ret;
	}


}
