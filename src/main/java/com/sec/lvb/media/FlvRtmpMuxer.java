/*
 * Turns H.264 and AAC samples from MediaCodec into FLV tags and streams them over RTMP, and can
 * also write them to an FLV file. Callers go through addTrack, start, writeSampleData and stop.
 * writeSampleData hands each sample to the inner FlvWriter, which splits Annex B video into NAL
 * units with NalUnitParser and StartCodeScanner, builds AVC and AAC sequence headers and frame
 * tags, and pushes FlvPackets onto packetQueue. A sender thread started by publish drains that
 * queue to the static RtmpPublisher, a connect thread keeps the session up, and a third thread
 * asks NetworkSession for periodic bandwidth estimates. Connection state, the publisher and the
 * saved headers are static or live in RtmpState, so every instance shares them.
 */
package com.sec.lvb.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.util.Log;

import com.sec.lvb.media.bitrate.NetworkSession;
import com.sec.lvb.media.rtmp.RtmpPublisher;
import com.sec.lvb.media.rtmp.state.RtmpState;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * FlvRtmpMuxer generates FLV tags from an H.264 elementary stream
 * and AAC frames and sends them to the RTMP publisher.
 */
public class FlvRtmpMuxer extends ILVBMuxer {

    // Constants
    private static final String TAG = LogTag.forClass(FlvRtmpMuxer.class);

    // Sender thread
    private static Thread senderThread;
	/**
	 * Connection worker. stop interrupts it but leaves the reference set, so the next
	 * startConnectThread interrupts it again before replacing it.
	 */
	private static Thread connectThread;
	/**
	 * Periodic bandwidth estimation thread; publish starts it, and stop interrupts it and clears
	 * the reference.
	 */
	private static Thread bandwidthThread;
	/**
	 * Runs resetPublisher for stop; startConnectThread joins it so a new connection never overlaps
	 * the disconnect.
	 */
	private static Thread resetThread;

	// Set when the muxer is stopped
	public static boolean stopped = false;

	// File dump
    private static FileOutputStream dumpStream;

	// Saved FLV header packets
    private static FlvPacket videoHeader = null;
    /**
     * Last video and audio sequence-header packets seen by the sender thread. They are replayed
     * when RtmpState.restarted is set, and a media packet of either kind is sent only once the
     * matching header is saved. resetPublisher clears both.
     */
    private static FlvPacket audioHeader = null;

    private Context context;

    public static int streamIndex = 0;

    /**
     * Shared by all instances; each constructor replaces it with a new RtmpPublisher.
     */
    private static RtmpPublisher publisher;
    /**
     * Stays false until an IDR slice is seen after the video header stage; while false, audio
     * frames and non-IDR slices are dropped and reconnect rebasing keeps waiting. It is cleared on
     * each new RTMP connection and whenever an SPS or PPS is parsed.
     */
    private static boolean firstIdr = false;

    // Bandwidth estimator of the uploaded stream
	public static NetworkSession bandwidthEstimator = null;

	// URL
	private String url;
	/**
	 * Set by the two-argument setUrl and reset to null by the one-argument form.
	 */
	public static String flashVer; // optional

	// Sync obj
	private final Object lock = new Object();

	// Video and audio packet base time-stamp
	public int audioBaseTimestamp = 0;
	/**
	 * Subtracted from packet times in enqueuePacket, so timestamps restart near zero after a
	 * reconnect; stop resets both bases to 0.
	 */
	public int videoBaseTimestamp = 0;

	/**
	 * Private copies of the codec-specific data from the track formats. They are read through
	 * duplicates, so their positions never move and headers can be rebuilt in a later session.
	 */
	private ByteBuffer videoCsd0Buffer;
	private ByteBuffer videoCsd1Buffer;
	private ByteBuffer audioCsdBuffer;

	/**
	 * Ends both loops of the connect worker. stop sets it, retry exhaustion sets it, and the
	 * current worker sets it when interrupted; startConnectThread clears it when replacing an old
	 * worker.
	 */
	private static boolean workerInterrupted = false; // Stops the connection worker

	//Check Interval value for bandidth estimation
	private long checkIntervalUs = 5000000;

	/**
	 * If file dumping is enabled and the file cannot be opened, dumpStream stays null: writeDump
	 * skips output and publish tries to open it again.
	 */
	public FlvRtmpMuxer(Context context) {
		Log.i(TAG, "SrsFlvMuxer ");
		this.context = context;
		publisher = new RtmpPublisher();
		try {
			if (LVBMuxer.mFLVFileDump)
				dumpStream = new FileOutputStream(LVBMuxer.mFilePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the publisher's counter, which addToQueue increments once per queued video packet.
	 */
	public AtomicInteger getSentCounter() {
		return (publisher == null) ? null : publisher.sentCounter();
	}

	/**
	 * Records the format in FlvWriter and returns the index that writeSampleData routes on.
	 * video/avc gives 100; any other MIME type is treated as audio and gives 101.
	 */
	@Override
	public int addTrack(MediaFormat format) {
		Log.i(TAG, "Format addTrack" + format);

		if(format.getString(MediaFormat.KEY_MIME).contentEquals("video/avc")) {
			flvWriter.setVideoFormat(format);
			return 100;
		}
		else {
			flvWriter.setAudioFormat(format);
			return 101;
		}
	}

	/**
	 * disconnect the SRS publisher.
	 */
	public static void resetPublisher() {
		// An IllegalStateException from disconnect is ignored, so close and the state reset still
		// run. Because the saved headers are cleared, the sender drops media until fresh sequence
		// headers pass through the queue.
		try {
			publisher.disconnect();
		} catch (IllegalStateException e) {
		}
		publisher.close();
		RtmpState.connected = false;
		videoHeader = null;
		audioHeader = null;
	}

	/**
	 * Tries only while RtmpState.connected is false, so on a live session it just returns true. A
	 * successful connect plus connectApp("live") marks the session connected and clears firstIdr,
	 * so video restarts from the next IDR slice. An IOException goes to the default uncaught
	 * handler and an IllegalStateException is only logged; the connected flag is returned either
	 * way.
	 */
	private static boolean connectRtmp (String url) {
		try {
			if (!RtmpState.connected) {
				Log.i(TAG, String.format("worker: connecting to RTMP server by url=%s\n",
							  url));
				if (publisher.connect(url)) {
					RtmpState.connected = publisher.connectApp("live");
					if (RtmpState.connected) {
						firstIdr = false;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
			Log.d(TAG, "IllegalStateException publisher.publish()");
		}
		return RtmpState.connected;
	}

	/**
	 * Starts the daemon worker that connects and keeps reconnecting. The returned flag is read
	 * before the worker runs, so it shows the state left by earlier activity, not the result of
	 * this attempt.
	 */
	private static boolean startConnectThread(final String url) {

		// Wait for an earlier publisher reset to finish before connecting again
		if (resetThread != null) {
			try {
				resetThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			resetThread = null;
		}

		// Stop the earlier thread
		if (connectThread != null) {
			// Clearing workerInterrupted after interrupting the old worker lets the new one loop.
			// The old worker does not set the flag again, because it first checks that it is still
			// connectThread.
			Log.d(TAG, "Connect init");
			connectThread.interrupt();
			connectThread = null;
			workerInterrupted = false;
		}

		Log.d(TAG, "init ...  ( mRtmpConnectionRetryCount : " + RtmpState.connectRetryCount
				+ " , mRtmpSendRetryCount : " + RtmpState.sendRetryCount);
		// The inner loop calls connectRtmp back to back until it succeeds or a limit is reached
		// (connectRetryCount 11 or more, or sendRetryCount 6 or more); it reads those counters but
		// never changes them. The outer loop then sleeps one second and re-enters, so a live
		// session breaks out at once and a dropped connection is retried about once a second.
		connectThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!workerInterrupted && !Thread.currentThread().isInterrupted()) {
					while (!workerInterrupted && !Thread.currentThread().isInterrupted()) {
						if ((RtmpState.connectRetryCount < 11) && (RtmpState.sendRetryCount < 6)) {
							if (connectRtmp(url)) {
								break;
							}
							RtmpState.connected = false;
							Log.d(TAG, "Connecting ...  ( isConnWorkerInterrupted status : " + workerInterrupted
									+ ", workerConnection status : " + Thread.currentThread().isInterrupted()
									+ " , mRtmpConnectionRetryCount : " + RtmpState.connectRetryCount
									+ " , mRtmpSendRetryCount : " + RtmpState.sendRetryCount);
						} else {
							// Limits reached: both stop signals are set, so the outer loop exits
							// as well.
							workerInterrupted = true;
							Thread.currentThread().interrupt();
							Log.d(TAG, "init ...  mRtmpConnectionRetryCount : " + RtmpState.connectRetryCount
									+ " , mRtmpSendRetryCount : " + RtmpState.sendRetryCount);
							break;
						}
					}
					if (RtmpState.connected) {
						Log.d(TAG, "Connected ...  ( isConnWorkerInterrupted status : " + workerInterrupted + ", workerConnection status : " + Thread.currentThread().isInterrupted());
					}

					try {
						Thread.sleep(1000);
					}
					catch (InterruptedException e) {
						Log.d(TAG, "InterruptedException...");
						// Only the current worker sets workerInterrupted, so an old worker
						// interrupted by startConnectThread cannot stop its replacement.
						if (connectThread == Thread.currentThread()) {
							workerInterrupted = true;
						}
						Thread.currentThread().interrupt();
						e.printStackTrace();
						break;
					}
				}
				Log.d(TAG, "Connect finish :" + Thread.currentThread().isInterrupted());
			}
		});
		connectThread.setDaemon(true);
		connectThread.start();

		return RtmpState.connected;
	}

	/**
	 * Nothing is sent while disconnected or for a null packet, which covers replaying a header
	 * that was never saved. The whole backing array goes out; enqueuePacket sizes it to exactly
	 * the tag body.
	 */
	private void sendPacket(FlvPacket flvPacket) throws IOException {
		if (RtmpState.connected && flvPacket != null) {
			if (flvPacket.isVideo()) {
				publisher.sendVideo(flvPacket.data.array(),flvPacket.timestamp);
			}
			else if (flvPacket.isAudio()) {
				publisher.sendAudio(flvPacket.data.array(),flvPacket.timestamp);
			}
		}
	}

	/**
	 * Write Dump stream
	 */
	public void writeDump(byte[] buffer) throws IOException {
		// Output is skipped while the dump stream is closed or failed to open.
		if (dumpStream != null)
			dumpStream.write(buffer);
	}

	/**
	 * Bandwidth check for stream upload
	 * Estimates Bandwidth for data upload
	 */
	private void scheduleBandwidthCheck() {
		// The first estimate comes after twice the interval: 5,000,000 µs × 2 = 10,000,000 µs,
		// slept as 10,000 ms.
		startBandwidthCheck(checkIntervalUs * 2);
	}
	/**
	 * After the initial delay, asks bandwidthEstimator for an estimate every 5 seconds.
	 * SystemClock.sleep does not throw on interrupt, so an interrupt from stop ends the loop only
	 * once the current sleep finishes and Thread.interrupted() sees the flag.
	 */
	private void startBandwidthCheck(final long intervalUs) {
		Log.i(TAG, "checkUploadBW()");
		bandwidthThread = new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(intervalUs/1000);

				while(!Thread.interrupted()) {
					Log.i(TAG, "checkUploadBW() 1");
					if(bandwidthEstimator != null)
					{
						bandwidthEstimator.estimateBandwidth();
					}
					else {
						Log.i(TAG, "estimateBandwidth failed");
					}
					Log.i(TAG, "checkUploadBW() 2");
					SystemClock.sleep(checkIntervalUs / 1000);
					Log.i(TAG, "checkUploadBW() 3");
				}
			}
		});
		bandwidthThread.start();
	}

	@Override
	public void setOnInfoListener(LVBMuxer.OnInfoListener listener) {
		Log.i(TAG, "setOnInfoListener 1");
		super.setOnInfoListener(listener);
	}

	@Override
	public void setUrl(String url) {
		Log.i(TAG, "Url = " + url);
		this.url = url;
		FlvRtmpMuxer.flashVer = null;
	}

	@Override
	public void setUrl(String url, String flashVer) {
		this.url = url;
		FlvRtmpMuxer.flashVer = flashVer;
		Log.i(TAG, "Url = " + url +" flashver = " + flashVer);
	}

	/**
	 * Resets both retry counters so the connect worker's limits start fresh, starts that worker,
	 * then publishes without waiting for the connection. Samples written before the connection is
	 * up are dropped by writeSampleData.
	 */
	@Override
	public void start(int segmentDurationSec) {
		Log.i(TAG, "start segmentDurationSec");
		try {
			stopped = false;
			RtmpState.sendRetryCount = 0;
			RtmpState.connectRetryCount = 0;

			startConnectThread(url);

			publish(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same sequence as start(int): clear the counters, start the connect worker, then publish.
	 */
	@Override
	public void start() {
		Log.i(TAG, "start");
		try {
			stopped = false;
			RtmpState.sendRetryCount = 0;
			RtmpState.connectRetryCount = 0;

			startConnectThread(url);

			publish(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the video format recorded by addTrack to a new NetworkSession along with an
	 * unconnected Socket, schedules bandwidth checks, writes the FLV file header and metadata when
	 * dumping, then starts the sender thread. Each call creates a new estimator and new bandwidth
	 * and sender threads.
	 */
	public void publish(String url) throws IOException {

		bandwidthEstimator = new NetworkSession(new Socket(), flvWriter.getVideoFormat(),context,0,0);
		bandwidthEstimator.setOnInfoListener(mOnInfoListener);

		scheduleBandwidthCheck();

		try {
			// the FLV header contains the audio/video flags.
			if(LVBMuxer.mFLVFileDump) {
				if (dumpStream == null)
					dumpStream = new FileOutputStream(LVBMuxer.mFilePath);
				flvWriter.writeFlvHeader();
				flvWriter.writeMetaData();
			}
			// The two-second pause check in the sender measures from this point.
			lastDrainTime = System.currentTimeMillis();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Each pass of the outer loop drains packetQueue, then waits on lock for up to 500 ms or
		// until addToQueue notifies. An interrupt, as sent by stop, ends the thread at the loop
		// check, during the wait or during the pause sleep.
		senderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				long lastSendTimeMs = 0;
				while (!Thread.interrupted()) {
					while (!packetQueue.isEmpty()) {
						long startTimeNs = System.nanoTime();
						try {
							// The first packet after a pause restarts the drain clock.
							if (paused) {
								Log.i(TAG,"Resume Current TimeUS" + System.currentTimeMillis());
								lastDrainTime = System.currentTimeMillis();
								paused = false;
							}

							// send the saved headers again after a restart
							if (RtmpState.restarted) {
								// The replay comes before any new packet, so the server gets the
								// decoder configuration first.
								Log.i(TAG, "mRestartedRTMP " + RtmpState.restarted);
								sendPacket(videoHeader);
								sendPacket(audioHeader);
								RtmpState.restarted = false;
							}

							// packetCount counts the packets actually polled this round; batch
							// entries beyond it are stale from earlier rounds.
							int packetCount = 0;
							long sendTime = System.currentTimeMillis();

							// send packet
							if (batchMode) {
								// Batch mode polls up to 10 packets and saves each sequence header
								// as it passes; headers are sent in the second loop along with the
								// media.
								for (int i = 0; i < 10; i++) {
									batch[i] = packetQueue.poll();
									if (batch[i] == null) break;
									packetCount = i + 1;
									if (batch[i].isHeader()) {
										if (batch[i].isVideo()) {
											Log.i(TAG, "Saving Video Header");
											videoHeader = batch[i];
										} else if (batch[i].isAudio()) {
											Log.i(TAG, "Saving Audio Header");
											audioHeader = batch[i];
										}
									}
								}
							} else {
								// Single mode polls one packet and sends a header right after
								// saving it; the second step skips headers, so each is sent once.
								// If stop has cleared the queue in the meantime, the poll returns
								// null and the NullPointerException caught below ends the round.
								batch[0] = packetQueue.poll();
								packetCount = 1;
								if (batch[0].isHeader()) {
								    if (batch[0].isVideo()) {
								        Log.i(TAG, "sendFlvTag(send_packet) Video Header");
								        videoHeader = batch[0];
										sendPacket(videoHeader);
									} else if (batch[0].isAudio()) {
								        Log.i(TAG, "sendFlvTag(send_packet) Audio Header");
								        audioHeader = batch[0];
										sendPacket(audioHeader);
									}
								}
							}


							if (batchMode) {
								// Media is dropped until a header of the same kind has been saved;
								// in batch mode, a header earlier in the same batch counts.
								for (int i = 0; i < packetCount; i++) {
									if (batch[i].isVideo()&& videoHeader != null) {
										sendPacket(batch[i]);
									} else if (batch[i].isAudio()&& audioHeader != null) {
										sendPacket(batch[i]);
									}
								}
							} else {
								if (!batch[0].isHeader() && batch[0].isVideo()&& videoHeader != null) {
									sendPacket(batch[0]);
								} else if (!batch[0].isHeader() && batch[0].isAudio()&& audioHeader != null) {
									sendPacket(batch[0]);
								}
							}


							// Throughput is the first packet's size over the time for the whole
							// round. Example: 10,000 bytes in 20,000 µs gives 10,000 × 8,000,000 /
							// 20,000 = 4,000,000 bits/s, logged as 3906 after dividing by 1024.
							long elapsedTimeUs = (System.nanoTime() - startTimeNs)/1000;
							double bandwidthBitsPerSec = batch[0].data.array().length * 8000000.0 / elapsedTimeUs;
							if(!batchMode) {
								if (batch[0].isAudio()) {
									Log.i(TAG, String.format("addBandwidthMeasurements() : Audio - bandwidth_bps = %9.0f Kbps, TransferBytes = %8d B, TransferTimeUs = %8d Us", bandwidthBitsPerSec / 1024, batch[0].data.array().length, elapsedTimeUs));
								} else if (batch[0].isVideo() && batch[0].isKeyFrame()) {
									Log.i(TAG, String.format("addBandwidthMeasurements() : Video(I) - bandwidth_bps = %9.0f Kbps, TransferBytes = %8d B, TransferTimeUs = %8d Us", bandwidthBitsPerSec / 1024, batch[0].data.array().length, elapsedTimeUs));
								} else {
									Log.i(TAG, String.format("addBandwidthMeasurements() : Video(B/P) - bandwidth_bps = %9.0f Kbps, TransferBytes = %8d B, TransferTimeUs = %8d Us", bandwidthBitsPerSec / 1024, batch[0].data.array().length, elapsedTimeUs));
								}
							}
							// One estimator sample per round; in batch mode only the first
							// packet's size is reported.
							bandwidthEstimator.addTransferSamples(batch[0].data.array().length,elapsedTimeUs,1);

							// Wall-clock duration of this round in ms, which decides the sending
							// mode below.
							lastSendTimeMs = System.currentTimeMillis() - sendTime;

						} catch (IOException e) {
							e.printStackTrace();
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(senderThread, e);
						}
						catch (NullPointerException e) {
							Log.i(TAG, "" + e);
						}

						// A batch round slower than 50 ms with fewer than 10 packets queued
						// switches to single mode with a countdown of 10. Each single round checks
						// the countdown and then decrements it, so at least 10 single rounds run;
						// from the 11th on, a round under 50 ms returns to batch mode.
						if (batchMode) {
							if (lastSendTimeMs > 50&&
									10 > packetQueue.size()) {
								batchMode = false;
								batchCountdown = 10 ;
							}
						} else {
							if (lastSendTimeMs < 50&&
									batchCountdown <= 0) {
								batchMode = true;
							}
							batchCountdown--;
						}

						// When enough is queued for the next round (10 in batch mode, 1 in
						// single), a deep backlog refreshes lastDrainTime: at least 30 packets in
						// batch mode (size / 10 > 2) or more than 5 in single mode. Otherwise,
						// once more than 2000 ms have passed since that mark, the sender flags
						// paused and sleeps 2500 ms.
						if(batchMode ? (packetQueue.size() >= 10):(packetQueue.size() >0)) {
						    if ((batchMode ? (packetQueue.size() / 10) > 2 : (packetQueue.size() > 5))) {
                                lastDrainTime = System.currentTimeMillis();	// mark the last point of time of packet drain
                            }
                        } else {
                            if (System.currentTimeMillis() - lastDrainTime > 2000) {
                                Log.i(TAG,"Pause Current TimeUS" + System.currentTimeMillis() + " bufferSize"+packetQueue.size());
                                paused = true;
                                try {
                                    Log.i(TAG, "OnPause");
                                    senderThread.sleep(2500);
                                    Log.i(TAG,"OnPause End");
                                } catch (InterruptedException e) {
                                    Log.i(TAG,"join() called when Thread is in sleep, perform interrupt()");
                                    return;
                                }
                            }
                        }
					}
					// Because the wait has a timeout, a missed notify delays sending by at most
					// 500 ms.
					synchronized (lock) {
						try {
							lock.wait(500);
						} catch (InterruptedException e1) {
							return;
						}
					}
				}
			}
		});

		senderThread.start();
	}

	/**
	 * Clears the reconnect and restart flags and the base timestamps, then disconnects on a
	 * separate thread so the caller is not blocked; the next startConnectThread joins that thread.
	 * It then closes the dump, stops the sender, connect and bandwidth workers, and resets
	 * FlvWriter, so the next session rebuilds its headers and waits for a key frame again.
	 */
	@Override
	public void stop() {

		stopped = true;
		RtmpState.reconnectedVideo = false;
		RtmpState.reconnectedAudio = false;
		RtmpState.restarted = false;
		audioBaseTimestamp = 0;
		videoBaseTimestamp = 0;

		resetThread = new Thread(new Runnable() {
			@Override
			public void run() {
				FlvRtmpMuxer.this.resetPublisher();
			}
		});
		resetThread.start();

		if(LVBMuxer.mFLVFileDump && dumpStream != null) {
			try {
				dumpStream.close();
				dumpStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (senderThread != null) {
			senderThread.interrupt();
			Log.i(TAG, "worker interrupted");
			// Queued packets are discarded, not flushed.
			packetQueue.clear();
			senderThread = null;
			Log.i(TAG, "worker: disconnect SRS ok.");
		}
		if (connectThread != null) {
			connectThread.interrupt();
			workerInterrupted = true;
			Log.i(TAG, "workerConnection : interrupted");
		}
		if (bandwidthThread != null) {
			bandwidthThread.interrupt();
			bandwidthThread = null;
			Log.i(TAG, "workerToCheckUploadBW : end.");
		}

		flvWriter.reset();
		waitingForKeyFrame = true;

		Log.i(TAG, "SrsFlvMuxer closed");
	}

	@Override
	public void release() {
		Log.i(TAG, "SrsFlvMuxer release()");
	}

	/**
	 * Set when the sender idles after the drain timeout; the next packet clears it.
	 */
	private boolean paused = false;

	// Packet queue
	private long lastDrainTime;
	/**
	 * Hands packets from writeSampleData callers to the single sender thread.
	 */
	private ConcurrentLinkedQueue<FlvPacket> packetQueue = new ConcurrentLinkedQueue<FlvPacket>();
	private Boolean batchMode = true;
	private int batchCountdown = 10;
	private final static int batchPacket = 10;
	private FlvPacket[] batch = new FlvPacket[batchPacket];

	/**
	 * Only size is used, as the read length of the matching csd buffer; 0 means no data.
	 */
	private MediaCodec.BufferInfo audioCsdInfo = new MediaCodec.BufferInfo();
	private MediaCodec.BufferInfo videoCsd0Info = new MediaCodec.BufferInfo();
	private MediaCodec.BufferInfo videoCsd1Info = new MediaCodec.BufferInfo();

	// Wait for key frame
	private boolean waitingForKeyFrame = true;

	private FlvWriter flvWriter = new FlvWriter();

	/**
	 * Samples that arrive while disconnected or before publishing is permitted are discarded, not
	 * buffered. Index 100 goes to video and any other index to audio, matching addTrack.
	 */
	@Override
	public void writeSampleData(int index, ByteBuffer encodedData,
	                            MediaCodec.BufferInfo bufferInfo) {
		if (bufferInfo.offset > 0)
			Log.i(TAG, String.format("Index%d encoded frame %dB, offset=%d pts=%dms" +
							"byteBuf.position=%d byteBuf.limit=%d",
					index, bufferInfo.size, bufferInfo.offset,
					bufferInfo.presentationTimeUs/1000,
					encodedData.position(), encodedData.limit()));

		if(!RtmpState.connected) {
			Log.i(TAG, "writeSampleData disconnected!  "+ RtmpState.connected);
			return;
		}

		if(!RtmpState.publishPermitted) {
			Log.i(TAG, "writeSampleData mPublishPermitted!  " + RtmpState.publishPermitted);
			return;
		}

		if(100 == index)
			flvWriter.writeVideoSample(encodedData, bufferInfo);
		else
			flvWriter.writeAudioFrame(encodedData, bufferInfo);

	}

	public static void dumpBytes(String name, ByteBuffer data, int nBytes) {

		StringBuilder msg = new StringBuilder();
		int position = 0;

		for(position = 0;
			position < nBytes && position < data.remaining(); position++) {
			byte b = data.get(position);
			msg.append(String.format("0x%s ", Integer.toHexString(0x000000FF & b)));
			if((position+1) % 16 == 0) {
				Log.i(name, String.format("%03d-%03d: %s",
						(position / 16)*16, position, msg.toString()));
				msg = new StringBuilder();
			}
		}
		if(msg.length() > 0) {
			Log.i(name, String.format("%03d-%03d: %s",
					(position / 16)*16, position-1, msg.toString()));
		}
	}

	@Override
	public void writeSampleData(int index, ByteBuffer encodedData,
	                            MediaCodec.BufferInfo bufferInfo, float[] values) {
	}

	/**
	 * Turns encoder samples into FLV tag bodies, writes them to the dump when enabled and queues
	 * them as FlvPackets. Tracks pending parameter sets, whether the video header stage is done,
	 * and the cached AAC header bytes.
	 */
	class FlvWriter {
		private MediaFormat videoFormat;
		private MediaFormat audioFormat;

		/**
		 * Set when a new SPS or PPS is cached; cleared once writeVideoHeader emits them.
		 */
		private boolean hasSps;
		private ByteBuffer spsBuffer;
		private boolean hasPps;
		private ByteBuffer ppsBuffer;

		private int audioChannels;
		private int audioSampleRate;
		/**
		 * While false, writeVideoFrame emits nothing; the first video sample of a session sets it.
		 */
		private boolean headerSent;
		private byte[] audioHeader;
		private NalUnitParser nalParser =new NalUnitParser();

		public FlvWriter() {
			reset();
		}

		/**
		 * Clearing connected makes writeSampleData drop samples until the connect worker connects
		 * again. The cached SPS and PPS buffers are kept; only the pending flags are cleared.
		 */
		public void reset() {
			hasSps = false;
			hasPps = false;
			headerSent = false;
			audioHeader = null;

			RtmpState.connected = false;
		}

		public MediaFormat getVideoFormat() {
			return videoFormat;
		}

		/**
		 * Expects both csd-0 and csd-1 in the format. Each backing array is copied into a private
		 * buffer that is flipped for reading, and its length is recorded; writeVideoSample uses
		 * these lengths to choose between the format and the first sample as the source of
		 * parameter sets.
		 */
		public void setVideoFormat(MediaFormat format) {
			videoFormat = format;
			videoCsd0Buffer = ByteBuffer.allocate(videoFormat.getByteBuffer("csd-0").array().length);
			videoCsd0Buffer.put(videoFormat.getByteBuffer("csd-0").array());
			videoCsd0Buffer.flip();
			videoCsd0Info.size = videoCsd0Buffer.limit();
			videoCsd1Buffer = ByteBuffer.allocate(videoFormat.getByteBuffer("csd-1").array().length);
			videoCsd1Buffer.put(videoFormat.getByteBuffer("csd-1").array());
			videoCsd1Buffer.flip();
			videoCsd1Info.size = videoCsd1Buffer.limit();
		}

		public MediaFormat getAudioFormat() {
			return audioFormat;
		}

		public void setAudioFormat(MediaFormat format) {
			Log.i(TAG, "setAudioTrack format" + format);

			audioFormat = format;
			audioChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
			audioSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

			audioCsdBuffer = ByteBuffer.allocate(audioFormat.getByteBuffer("csd-0").array().length);
			audioCsdBuffer.put(audioFormat.getByteBuffer("csd-0").array());
			audioCsdBuffer.flip();
			audioCsdInfo.size = audioCsdBuffer.limit();
		}

		/**
		 * Builds the AAC sequence-header body (packet type 0) and queues it with header flag 0 and
		 * timestamp 0. With codec-specific data, the body is a format byte, the packet type and
		 * the csd bytes, read through a duplicate so audioCsdBuffer stays reusable.
		 */
		public void writeAudioHeader() {

			byte aac_packet_type = 0;

			NalChunk chunk = new NalChunk();
			Log.i(TAG,"mAudioCSDBufferInfo.size" + audioCsdInfo.size);

			if (audioCsdInfo.size != 0) {

				ByteBuffer audio_specific_config = ByteBuffer.allocate(2 + audioCsdInfo.size);

				Log.i(TAG, "getAudioFormat");

				int samplingSize;

				int sampingRate = getAudioFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);

				// 5500, 11000 and 22000 map to 0, 1 and 2, and every other rate, including 44100,
				// maps to 3. Example: 44100 gives 0xa0 | 0x0c | 0x02 | 0x01 = 0xaf; 22000 gives
				// 0xab.
				if (sampingRate == 5500) {
					samplingSize = 0;
				} else if (sampingRate == 11000) {
					samplingSize = 1;
				} else if (sampingRate == 22000) {
					samplingSize = 2;
				} else {
					samplingSize = 3;
				}
				Log.i(TAG, "samplingSize");

				byte dsi_0 = (byte) 0xa0;
				dsi_0 |= (samplingSize << 2);
				dsi_0 |= 1 << 1;
				dsi_0 |= 1;
				audio_specific_config.put(dsi_0);
				audio_specific_config.put(aac_packet_type); // AAC_SEQUENCE_HEADER
				audio_specific_config.put(audioCsdBuffer.duplicate());
				audioHeader = audio_specific_config.array();

				Log.i(TAG, "AudioHeader will be written1");

				audio_specific_config.rewind();
				chunk.data = ByteBuffer.allocate(audio_specific_config.limit());
				chunk.data.put(audio_specific_config);
				chunk.data.rewind();

				chunk.size = audio_specific_config.limit();

			} else if (audioHeader == null) {
				// Without csd, a 4-byte header is built once from fixed bytes and the channel
				// count. Two channels make the last byte 0x80 | (2 << 3) = 0x90; any other count
				// is treated as 1 and gives 0x88. The format byte ORs in both 2 << 2 and 3 << 2,
				// so it also comes to 0xaf.
				audioHeader = new byte[4];

				audioHeader[2] = (byte) 0x11;
				audioHeader[3] = (byte) 0x80;
				int channels = (audioChannels == 2) ? 2 : 1;
				audioHeader[3] |= (channels << 3) & 0x7f;

				Log.i(TAG, "AudioHeader will be written2");
				audioHeader[0] = (byte) 0xa0;
				audioHeader[0] |= 2 << 2;
				audioHeader[0] |= (3<< 2); // FLV_SAMPLERATE_44100HZ
				audioHeader[0] |= 1 << 1;  // FLV_SAMPLESSIZE_16BIT
				audioHeader[0] |= 1;       // FLV_STEREO
				audioHeader[1] = aac_packet_type; // AAC_SEQUENCE_HEADER

				chunk.data = ByteBuffer.wrap(audioHeader);
				chunk.size = audioHeader.length;
			}

			if(LVBMuxer.mFLVFileDump) {
				try {
					writeTag(chunk, 8, 0);
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			enqueuePacket(8, 0, 0, 0, chunk);
		}

		/**
		 * The timestamp is the presentation time in whole ms; for example, 1,234,567 µs becomes
		 * 1234. Frames are dropped until the first IDR slice, and the sequence header is built
		 * before the first frame that passes. Each body is the format byte 0xaf, packet type 1,
		 * then bufferInfo.size bytes of AAC, so it is 2 bytes longer than the frame.
		 */
		public void writeAudioFrame(ByteBuffer frame, MediaCodec.BufferInfo bufferInfo) {
			int dts = (int) (bufferInfo.presentationTimeUs /1000);
			byte aac_packet_type = 1; // 1 is raw data

			MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
			ByteBuffer audioBuffer = frame.duplicate();
			audioBufferInfo.size = frame.limit();

			ByteBuffer aacBuffer = ByteBuffer.allocate(bufferInfo.size + 2);

			if(!firstIdr)
				return;

			if (audioHeader == null)
				writeAudioHeader();

			byte dsi_0 = (byte) 0xa0;
			dsi_0 |= 2 << 2;
			dsi_0 |= 3 << 2; // FLV_SAMPLERATE_44100HZ
			dsi_0 |= 1 << 1; // FLV_SAMPLESSIZE_16BIT
			dsi_0 |= 1;      // FLV_STEREO
			aacBuffer.put(dsi_0);
			aacBuffer.put(aac_packet_type);

			// A position sitting exactly at bufferInfo.size is taken as fully consumed and
			// rewound, so the copy starts at byte 0.
			if (audioBuffer.position() == bufferInfo.size) {
				audioBuffer.position(0);
			}

			audioBuffer.get(aacBuffer.array(), 2, bufferInfo.size);

			NalChunk chunk = new NalChunk();
			chunk.data = aacBuffer.duplicate();
			chunk.size = chunk.data.limit();
			chunk.data.flip();

			if(LVBMuxer.mFLVFileDump) {
				try {
					writeTag(chunk, 8, dts);
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			// Header flag 1 makes the sender treat this as audio media, not a header.
			enqueuePacket(8, dts, 1, 1, chunk);
		}

		/**
		 * Writes the 13-byte FLV file header for the dump: the signature, version 1, flags 0x05
		 * for audio plus video, a header length of 9 and a zero previous-tag size.
		 */
		public void writeFlvHeader() throws IOException {
			FlvBuffer flvHeader = new FlvBuffer();
			flvHeader.length = 13;
			flvHeader.data = ByteBuffer.allocate(flvHeader.length);
			flvHeader.data.put((byte)'F');     // 1
			flvHeader.data.put((byte)'L');     // 2
			flvHeader.data.put((byte)'V');     // 3
			flvHeader.data.put((byte)0x01);    // 4
			flvHeader.data.put((byte)(0x01 | 0x04));    // flag = 0x01 video, 0x04 audio, 0x05 both // 5
			flvHeader.data.putInt(9);          // 9
			flvHeader.data.putInt(0);          // 13

			FlvRtmpMuxer.this.writeDump(flvHeader.data.array());
		}

		/**
		 * Writes an onMetaData script tag (type 18) to the dump with fixed values rather than
		 * values from the track formats. The body is built in a 500-byte buffer and flipped, so
		 * limit is the byte count; the 11-byte tag header and 4-byte trailing size explain limit +
		 * 15.
		 */
		public void writeMetaData() throws IOException {
			FlvBuffer flv = new FlvBuffer();
			FlvBuffer metaData = new FlvBuffer();
			metaData.length = 500;
			metaData.data = ByteBuffer.allocate(metaData.length);
			metaData.data.put((byte) 0x02);
			putAmfString(metaData.data, "@setDataFrame");
			metaData.data.put((byte) 0x02);
			putAmfString(metaData.data, "onMetaData");

			metaData.data.put((byte)0x08); // ECMAArray

			metaData.data.putInt(13);

			putAmfString(metaData.data, "duration");
			metaData.data.put((byte)0x00); // number
			metaData.data.putDouble(0);

			putAmfString(metaData.data, "width");

			metaData.data.put((byte)0x00); // number
			metaData.data.putDouble(1920);

			putAmfString(metaData.data, "height");
			metaData.data.put((byte)0x00); // number
			metaData.data.putDouble(960);

			putAmfString(metaData.data, "videodatarate");
			metaData.data.put((byte)0x00); // number
			metaData.data.putDouble(2000000);

			putAmfString(metaData.data, "framerate");
			metaData.data.put((byte)0x00); // number
			metaData.data.putDouble(30);

			putAmfString(metaData.data, "videocodecid");
			metaData.data.put((byte)0x00); // number
			metaData.data.putDouble(7);

			putAmfString(metaData.data, "audiodatarate");
			metaData.data.put((byte)0x00); // number
			metaData.data.putDouble(128000);

			putAmfString(metaData.data, "audiosamplerate");
			metaData.data.put((byte)0x00); // number
			metaData.data.putDouble(44100);

			putAmfString(metaData.data, "audiosamplesize");
			metaData.data.put((byte)0x00); // number
			metaData.data.putDouble(16);

			putAmfString(metaData.data, "stereo");
			metaData.data.put((byte)0x00); // number
			metaData.data.putDouble(1);

			putAmfString(metaData.data, "audiocodecid");
			metaData.data.put((byte)0x00); // number
			metaData.data.putDouble(10);

			putAmfString(metaData.data, "filesize");
			metaData.data.put((byte)0x00); // number
			metaData.data.putDouble(0);

			// objectEndMarker
			metaData.data.putShort((short)0x0000);  // 3 bytes
			metaData.data.put((byte)0x09);

			metaData.data.flip();

			flv.data = ByteBuffer.allocate(metaData.data.limit() + 15);
			flv.data.put((byte) 18);
			flv.data.put((byte) (metaData.data.limit() >> 16));
			flv.data.putShort((short) (metaData.data.limit() & 0xFFFF));
			// putInt(0) fills the 3-byte timestamp and the extended timestamp byte; the next byte
			// and short form the 3-byte stream id.
			flv.data.putInt(0);  // TimeUS 0
			flv.data.put((byte) 0x00);
			flv.data.putShort((short) 0x0000);

			for(int i = 0; i < metaData.data.limit(); i++)
				flv.data.put(metaData.data.get(i));

			// The previous-tag size is the 11-byte header plus the body.
			flv.data.putInt(metaData.data.limit() + 11); // size 4B

			FlvRtmpMuxer.this.writeDump(flv.data.array());
		}

		/**
		 * Writes an AMF string as a 2-byte big-endian length followed by the bytes in the platform
		 * default charset; "width" becomes 00 05 and then 5 bytes.
		 */
		public void putAmfString(ByteBuffer buffer, String val) {
			byte[] encodedString = val.getBytes();
			buffer.put((byte)(encodedString.length >> 8)); // short, 2bytes
			buffer.put((byte)((short)encodedString.length));
			buffer.put(encodedString);
		}

		/**
		 * Frames a body for the dump: type, 24-bit size, 24-bit timestamp, an extended byte of 0,
		 * a 3-byte stream id, the body, then the size 11 + chunk.size. Body bytes are copied by
		 * absolute index, so chunk.data's position stays unchanged for enqueuePacket. A timestamp
		 * above 16,777,215 ms keeps only its low 24 bits.
		 */
		public void writeTag(NalChunk chunk, int tagType, int dts) throws IOException {
			FlvBuffer flvTag = new FlvBuffer();

			flvTag.length = 15;
			flvTag.data = ByteBuffer.allocate(flvTag.length + chunk.size);
			flvTag.data.put((byte) tagType);
			flvTag.data.put((byte) (chunk.size >> 16));
			flvTag.data.putShort((short) (chunk.size & 0xFFFF));
			flvTag.data.put((byte) (dts >> 16));
			flvTag.data.putShort((short) (dts & 0xFFFF));
			flvTag.data.put((byte) 0x00);
			flvTag.data.put((byte) 0x00); // stream id
			flvTag.data.putShort((short) 0x0000);
			for(int i = 0; i < chunk.data.limit(); i++) {
				flvTag.data.put(chunk.data.get(i));
			}
			flvTag.data.putInt(11 + chunk.size);  // 11 + data size

			FlvRtmpMuxer.this.writeDump(flvTag.data.array());
		}

		/**
		 * Walks the Annex B NAL units from input's position up to bufferInfo.size. Any SPS or PPS
		 * clears firstIdr, so audio and non-IDR video wait for the next IDR. An SPS or PPS is
		 * cached when it differs from the stored buffer under ByteBuffer.equals. Every PPS
		 * triggers writeVideoHeader, which emits nothing while no SPS has been cached.
		 */
		public void cacheParameterSets(ByteBuffer input, MediaCodec.BufferInfo bufferInfo) {
			// Save the sps and pps
			int dts = (int)(bufferInfo.presentationTimeUs/1000);
			while (input.position()<bufferInfo.size) {
				NalChunk nalUint = nalParser.readNalUnit(input, bufferInfo);
				int nalOffset=0;
				nalOffset = nalUint.data.get(0) & 0x1f;

				if(nalOffset == 0x07 || nalOffset == 0x08) {
					Log.i(TAG, String.format("annexb demux %dB, pts=%d, frame=%dB, nalu=%d",
							bufferInfo.size,
							dts,
							nalUint.size,
							nalOffset));
					firstIdr = false;
				}

				if (nalParser.isSps(nalUint)) {
					if (!nalUint.data.equals(spsBuffer)) {
						Log.i(TAG,"sps"+ nalOffset);
						byte[] sps = new byte[nalUint.size];
						// Copies exactly size bytes, because the slice runs on to the end of the
						// sample.
						nalUint.data.get(sps);
						hasSps = true;
						spsBuffer = ByteBuffer.wrap(sps);
					}
				} else if (nalParser.isPps(nalUint)) {
					if (!nalUint.data.equals(ppsBuffer)) {
						Log.i(TAG,"pps"+ nalOffset);
						byte[] pps = new byte[nalUint.size];
						nalUint.data.get(pps);
						hasPps = true;
						ppsBuffer = ByteBuffer.wrap(pps);
					}
					try {
						Log.i(TAG,"VideoHeader will be written");
						writeVideoHeader(0,0);
					} catch (IOException ioe)
					{
						ioe.printStackTrace();
					}
				}
			}
		}

		/**
		 * On the first sample of a session, parameter sets come from csd-0 and csd-1; if either is
		 * empty, they are parsed from this sample instead and the sample itself is not sent. Each
		 * kept NAL unit is converted to length-prefixed form, and all of them go into one tag
		 * stamped with the sample's ms timestamp.
		 */
		public void writeVideoSample(final ByteBuffer frameBuffer, MediaCodec.BufferInfo bufferInfo) {

			final MediaCodec.BufferInfo fInfo = new MediaCodec.BufferInfo();
			final ByteBuffer fBuf = frameBuffer.duplicate();
			fInfo.size = frameBuffer.limit();

			int dts = (int)(bufferInfo.presentationTimeUs/1000);
			ArrayList<NalChunk> chunkList = new ArrayList<NalChunk>();

			if(!headerSent)
			{
				if (videoCsd0Info.size == 0 || videoCsd1Info.size == 0) {
					cacheParameterSets(fBuf, fInfo);
					headerSent = true;
					return;
				}

				cacheParameterSets(videoCsd0Buffer.duplicate(), videoCsd0Info);
				cacheParameterSets(videoCsd1Buffer.duplicate(), videoCsd1Info);

				headerSent = true;
			}

			// 2 marks an inter frame; an IDR slice changes it to 1, which also becomes the
			// packet's key flag.
			int frameType = 2;
			while (fBuf.position() < fInfo.size) {
				NalChunk nalUint = nalParser.readNalUnit(fBuf, fInfo);
				int nalOffset = 0;
				nalOffset = nalUint.data.get(0) & 0x1f;

				// headerSent is already true here, so an SPS or PPS inside a later sample ends
				// processing and discards this sample's other NAL units.
				if(nalOffset == 0x07 || nalOffset == 0x08) {

					if(headerSent)
					{
						Log.i("TAG", "CSD (SPS/PPS) sent already, return current frame bi.size" + bufferInfo.size);
						return;  //Exit Here
					}
					else
					{
						Log.e("TAG", "CSD (SPS/PPS) sening twice, should check bi.size" + bufferInfo.size);
					}
				}

				// Setting firstIdr opens the gate for audio and later non-IDR slices.
				if (nalOffset == 0x05) {
					if(headerSent) {
						firstIdr = true; // mark the first IDR only once the codec config was sent
					}
					frameType = 1;
				} else if (nalOffset == 0x01) {
					if(!firstIdr) {
						continue; // skip non-IDR slices until the first IDR frame
					}
				}

				// NAL units of type 9 are left out of the tag.
				if (nalOffset == 0x09) {
					continue;
				}
				// Each NAL unit is preceded by its 4-byte big-endian length; a 3000-byte slice
				// becomes 00 00 0B B8 followed by its 3000 bytes.
				chunkList.add(nalParser.lengthPrefix(nalUint));
				chunkList.add(nalUint);
			}

			// One FLV video tag per sample carries all of its NAL units.
			if (!chunkList.isEmpty()) {
				try {
					writeVideoFrame(chunkList, frameType, dts, dts);
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}

		/**
		 * Does nothing when the header stage is done with no new SPS or PPS pending, or when
		 * either set is missing. Otherwise it builds the decoder configuration and wraps it as a
		 * body starting 0x17 with packet type 0. The body is queued with timestamp 0, key flag 1
		 * and header flag 0, and the key flag opens enqueuePacket's key-frame gate.
		 */
		private void writeVideoHeader(int frameType, int avc_packet_type) throws IOException {
			if (headerSent && !hasSps && !hasPps) {
				Log.i(TAG,"Video header sent");
				return;
			}
			ArrayList<NalChunk> chunkList = new ArrayList<NalChunk>();

			if (ppsBuffer == null || spsBuffer == null) {
				Log.i(TAG,"Video header not exist");
				return;
			}

			nalParser.buildAvcConfig(spsBuffer, ppsBuffer, frameType, avc_packet_type, chunkList);
			NalChunk nalUnit = nalParser.buildVideoTag(chunkList, 1, 0, frameType, avc_packet_type);

			if(LVBMuxer.mFLVFileDump) {
				writeTag(nalUnit, 9, 0);
			}

			enqueuePacket(9, frameType, 1, 0, nalUnit);

			hasSps = false;
			hasPps = false;
			headerSent = true;
			Log.i(TAG, String.format("flv: h264 sps/pps sent, sps=%dB, pps=%dB flv_tag=%dB",
					spsBuffer.array().length,
					ppsBuffer.array().length,
					nalUnit.size));
		}

		/**
		 * Queues one body with packet type 1. The frame type doubles as the key flag, so IDR
		 * frames (1) count as key frames and inter frames (2) do not.
		 */
		private void writeVideoFrame(ArrayList<NalChunk> list, int frameType, int dts, int compositionTime) throws IOException {
			if (!headerSent) {
				return;
			}

			for (int i = 0; i < list.size(); i++) {
				NalChunk chunk = list.get(i);
			}

			NalChunk chunk = nalParser.buildVideoTag(list, frameType, 1, dts, compositionTime);

			if(LVBMuxer.mFLVFileDump) {
				writeTag(chunk, 9, dts);
			}

			enqueuePacket(9, dts, frameType, 1, chunk);
		}

		/**
		 * Callers pass ms timestamps or 0 as timeUs. The chunk's backing array is copied into a
		 * buffer of chunk.size bytes, so that array must be no longer than size.
		 */
		private void enqueuePacket(int type, int timeUs, int keyFrameFlag, int headerFlag, NalChunk chunk) {
			FlvPacket frame = new FlvPacket();
			frame.data = ByteBuffer.allocate(chunk.size);
			frame.data.put(chunk.data.array());
			frame.type = type;
			int timeMs = timeUs;
			frame.keyFrameFlag = keyFrameFlag;
			frame.header = headerFlag;

			// After a reconnect, the next packet of either kind sets the video base to its own
			// time. Until firstIdr is true, such packets are dropped and the flag stays set, so
			// the base keeps moving forward. The audio flag is handled the same way, but only once
			// the video flag is clear.
			if(RtmpState.reconnectedVideo)
			{
				videoBaseTimestamp = timeMs;
				Log.i(TAG, "mReconnected Video timestamp " + timeMs + "mFirstIDR " + firstIdr);

				if(!firstIdr)
					return;

				RtmpState.reconnectedVideo = false;
			}
			else if(RtmpState.reconnectedAudio)
			{
				audioBaseTimestamp = timeMs;
				Log.i(TAG, "mReconnected Audio timestamp " + timeMs + "mFirstIDR " + firstIdr);

				if(!firstIdr)
					return;

				RtmpState.reconnectedAudio = false;
			}

			//Adjust Stream Timestamp value based on requested stream adjustment value
			if(type == 8)
			{
				// Example: with an audio base of 120,000 ms, a frame at 120,040 ms is sent with
				// timestamp 40.
				frame.timestamp = timeMs - audioBaseTimestamp;
			}
			else if(type == 9)
			{
				frame.timestamp = timeMs - videoBaseTimestamp;
			}
			else
			{
				Log.e(TAG, "shouldn't happen");
			}

			// Video is held back until a packet carrying the key flag, which includes the video
			// sequence header; after that, all video passes until stop sets the gate again. Audio
			// is not gated here.
			if (frame.isVideo()) {
				if (waitingForKeyFrame){
					if(frame.isKeyFrame()){
						waitingForKeyFrame = false;
						addToQueue(frame);
					}
				}
				else {
					addToQueue(frame);
				}
			} else if (frame.isAudio()) {
				addToQueue(frame);
			}
		}

		/**
		 * The notify wakes the sender from its timed wait on lock.
		 */
		private void addToQueue(FlvPacket frame) {
			packetQueue.add(frame);
			if (frame.isVideo()) {
				getSentCounter().incrementAndGet();
			}
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}

	public class StartCodeScanner {
		/**
		 * Looks for 00 00 01 at the current position, allowing extra leading zeros, without moving
		 * the position; the length runs from the position through the 01 byte. Example: 00 00 00
		 * 01 gives 4 and 00 00 01 gives 3. A non-zero byte at the position, or a start code
		 * beginning in the last three bytes before bufferInfo.size, counts as not found.
		 */
		public StartCodeMatch findStartCode(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
			StartCodeMatch startCodeMatch = new StartCodeMatch();
			startCodeMatch.found = false;

			// Walks over the leading zero bytes looking for 00 00 01
			int offset = byteBuffer.position() ;

			while ((offset < (bufferInfo.size - 3)) && byteBuffer.get(offset) == 0) {
				if (byteBuffer.get(offset + 1) != 0) {
					break;
				}
				if (byteBuffer.get(offset + 2) == 1) {
					startCodeMatch.found = true;
					// length from the current position to the end of the start code
					startCodeMatch.startCodeLength = (offset + 3) - byteBuffer.position();
					break;
				}
				offset += 1;
			}


			return startCodeMatch;
		}

	}

	class NalUnitParser
	{
		private StartCodeScanner scanner = new StartCodeScanner();

		/**
		 * The low five bits of the first byte give the NAL type: 7 means SPS here, and 8 means PPS
		 * in isPps. An empty chunk is neither.
		 */
		public boolean isSps(NalChunk nalUnit){
			if (nalUnit.size < 1) {
				return false;
			}
			int offset=0;

			offset = nalUnit.data.get(0) & 0x1f;

			if (offset != 0x07) {
				return false;
			}
			return true;
		}

		public boolean isPps(NalChunk nalUnit){
			if (nalUnit.size < 1) {
				return false;
			}

			int offset=0;

			offset = nalUnit.data.get(0) & 0x1f;

			if (offset != 0x08) {
				return false;
			}
			return true;
		}

		public NalChunk lengthPrefix(NalChunk frame)
		{
			NalChunk chunk = new NalChunk();
			chunk.size = 4;
			chunk.data = ByteBuffer.allocate(chunk.size);
			int size = frame.size;
			chunk.data.putInt(size);
			chunk.data.rewind();
			return chunk;
		}

		/**
		 * Appends the decoder configuration record as five chunks. The first holds version 1,
		 * profile, compatibility and level taken from SPS bytes 1 to 3, and the 0xff length-size
		 * byte. Then, for the SPS and for the PPS, a count byte and 16-bit length are followed by
		 * the set itself. The SPS must be at least 4 bytes long, and the lengths come from backing
		 * arrays that cacheParameterSets sizes to one NAL unit.
		 */
		public void buildAvcConfig(ByteBuffer spsBuffer, ByteBuffer ppsBuffer, int frameType, int avc_packet_type, ArrayList<NalChunk> list) {
			NalChunk headerChunk = new NalChunk();
			headerChunk.size = 5;
			headerChunk.data = ByteBuffer.allocate(headerChunk.size);

			byte profile = spsBuffer.get(1);
			byte compatibility = spsBuffer.get(2);
			byte level = spsBuffer.get(3);

			headerChunk.data.put((byte)1);
			headerChunk.data.put(profile);
			headerChunk.data.put(compatibility);
			headerChunk.data.put(level);

			headerChunk.data.put((byte)0xff); //111111 + (NAL length - 1) -> (0x03 + 1)
			headerChunk.data.rewind();
			list.add(headerChunk);

			NalChunk spsChunk = new NalChunk();
			spsChunk.size = 3 ;
			spsChunk.data = ByteBuffer.allocate(spsChunk.size);
			spsChunk.data.put((byte) 0xe1);
			spsChunk.data.putShort((short) spsBuffer.array().length);
			spsChunk.data.rewind();

			list.add(spsChunk);

			NalChunk spsCsdChunk = new NalChunk();
			spsCsdChunk.size = spsBuffer.array().length;
			// The duplicates let buildVideoTag read with relative gets without moving the cached
			// buffers.
			spsCsdChunk.data = spsBuffer.duplicate();
			list.add(spsCsdChunk);

			NalChunk ppsChunk = new NalChunk();
			ppsChunk.size = 3;
			ppsChunk.data = ByteBuffer.allocate(ppsChunk.size);
			ppsChunk.data.put((byte) 0x1);
			ppsChunk.data.putShort((short)ppsBuffer.array().length);
			ppsChunk.data.rewind();
			list.add(ppsChunk);

			NalChunk ppsBufferChunk = new NalChunk();
			ppsBufferChunk.size = ppsBuffer.array().length;
			ppsBufferChunk.data = ppsBuffer.duplicate(); // be careful of modification
			list.add(ppsBufferChunk);
		}

		/**
		 * Allocates 5 bytes plus each chunk's size and writes (frameType << 4) | 7, the packet
		 * type, three zero composition-time bytes, and then size bytes from each chunk's current
		 * position. Example: an IDR body starts 0x17 0x01 and an inter frame 0x27 0x01. Reading
		 * advances the chunks' positions.
		 */
		public NalChunk buildVideoTag(ArrayList<NalChunk> array, int frameType, int avc_packet_type,
		                              int frame_time, int composition_time) {
			NalChunk nalUnit = new NalChunk();
			nalUnit.size = 5;

			for (int index = 0; index < array.size(); index++) {
				NalChunk chunk = array.get(index);
				nalUnit.size += chunk.size;
			}
			nalUnit.data = ByteBuffer.allocate(nalUnit.size);
			nalUnit.data.put((byte)((frameType << 4) | 7));
			nalUnit.data.put((byte) avc_packet_type);
			nalUnit.data.put((byte) 0);   // composition time
			nalUnit.data.put((byte) 0);   // composition time
			nalUnit.data.put((byte) 0);   // composition time

			for (int index = 0; index < array.size(); index++) {
				NalChunk chunk = array.get(index);
				byte[] temp = new byte[chunk.size];
				chunk.data.get(temp);
				nalUnit.data.put(temp);
			}
			nalUnit.data.rewind();
			return nalUnit;
		}

		/**
		 * Needs a start code at the current position, and otherwise throws
		 * IllegalArgumentException after a dumpBytes log. It skips the start code, slices from the
		 * NAL header byte, then advances one byte at a time until the next start code or
		 * bufferInfo.size. That leaves the buffer at the next start code; size counts only this
		 * unit, while the slice runs to the limit.
		 */
		public NalChunk readNalUnit(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
			NalChunk nalUnit = new NalChunk();
			if (byteBuffer.position() < bufferInfo.size) {

				// Searches for start of NAL Header
				StartCodeMatch pos = scanner.findStartCode(byteBuffer, bufferInfo);

				if ((!pos.found) || (pos.startCodeLength < 3)) {
					Log.e("SrsFlvMuxer", "annexb not match.");
					dumpBytes("SrsFlvMuxer", byteBuffer, 16);
					throw new IllegalArgumentException(
							String.format("annexb not match for %dB, pos=%d",
									bufferInfo.size,
									byteBuffer.position()));
				}

				byteBuffer.slice();
				for (int fillCount = 0; fillCount < pos.startCodeLength; fillCount++) {
					byteBuffer.get();
				}

				nalUnit.data = byteBuffer.slice();

				int nalStartOffset = byteBuffer.position();
				int nalEndOffset;
				while (true) {
					if (byteBuffer.position() >= bufferInfo.size) {
						nalEndOffset = byteBuffer.position();
						break;
					}
					// find the ending
					StartCodeMatch matchPos = scanner.findStartCode( byteBuffer,
							bufferInfo);
					if (!matchPos.found) {
						byteBuffer.get();
					} else {
						nalEndOffset = byteBuffer.position();
						break;
					}
				}
				nalUnit.size = nalEndOffset - nalStartOffset;
			}
			return nalUnit;
		}
	}

	/**
	 * startCodeLength has meaning only when found is true.
	 */
	class StartCodeMatch{
		public int startCodeLength = 0;
		public boolean found = false;
	}

	/**
	 * A queued tag body with its FLV tag type (8 audio, 9 video) and ms timestamp. A header value
	 * of 0 marks a sequence header and 1 marks media; keyFrameFlag 1 marks IDR frames and the
	 * video header.
	 */
	class FlvPacket {
		public ByteBuffer data;
		public int header;
		public int keyFrameFlag;
		public int type;
		public int timestamp;

		public boolean isKeyFrame() {
			return isVideo() &&(keyFrameFlag == 1);
		}

		public boolean isHeader() {
			return (header == 0);
		}

		public boolean isVideo() {
			return type == 9;
		}

		public boolean isAudio() {
			return type == 8;
		}
	}

	class FlvBuffer {
		public ByteBuffer data;
		public int length;
	}

	/**
	 * size is the byte count that matters; data may run past it, as slices from readNalUnit do, so
	 * readers copy exactly size bytes.
	 */
	class NalChunk {
		public int size;
		public ByteBuffer data;
	}
}
