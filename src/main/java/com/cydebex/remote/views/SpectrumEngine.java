package com.cydebex.remote.views;

import com.cydebex.remote.fragment.SpectrumGraphController;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Scanner;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Engine for spectrum class
 */
public class SpectrumEngine {

    /** Log used to write Debug logs */
    private final Logger log = Logger.getLogger(SpectrumEngine.class);

    /** The server socket for accepting data from AP */
    private ServerSocket spectrumServer;

    /** The connection for communication between client and AP over TCP. */
    private Socket connection;

    /** The input stream for receiving the data from AP through socket */
    private InputStream in;

    /** The output stream is for sending the data to AP through socket. */
    private OutputStream out;

    /** Used to receive the data from AP through socket. */
    private DataInputStream incomingData;

    /** Used to send the data to AP through socket. */
    private DataOutputStream outgoingData;

    /** The graph controller. */
    private SpectrumGraphController graphController;

    /** The is socket server running. */
    private volatile boolean socketServerRunningStatus = true;

    /** The frequency resolution base mhz. */
    private double mFrequencyResolutionBaseMHz;

    /** The frequency resolution mhz. */
    private double mFrequencyResolutionMHz;

    /** The start freq mhz. */
    private int startFrequencyMHZ;

    /** The sweep start freq mhz. */
    private double mSweepStartFrequency;

    /** The stop freq mhz. */
    private int stopFrequencyMHZ;

    /** The number of bins. */
    public int mNumberOfBins;

    /** The current buffer. */
    private int[] mCurrentBuffer;

    /** The history buffer. */
    private int[][] mHistoryBuffer;

    /** The history buffer index. */
    private int mHistoryBufferIndex;

    /** The max hold buffer. */
    private int[] mMaxHoldBuffer;

    /** The cdf buffer. */
    private int[][] mCdfBuffer;

    /** The duty cycle buffer. */
    private int[] mDutyCycleBuffer;

    /** The maximum cdf value. */
    private int maxCdfVal;

    /** The duty cycle threshold. */
    private int mDutyCycleThreshold;

    /** The total sweeps. */
    private int mTotalSweeps;

    /** The total bandwidth mhz. */
    private double mTotalBandwidthMHz;

    /** The super sampling factor. */
    private int mSuperSamplingFactor;

    /** The band change requested status. */
    private volatile boolean bandChangeRequested = false;

    /**
     * Instantiates a new spectrum engine.
     * 
     * @param controllerObj
     *            the controller obj
     */
    public SpectrumEngine(SpectrumGraphController controllerObj) {
        graphController = controllerObj;
    }

    /**
     * initializes the variables for plotting spectrum parameters.
     */
    public void initSpectrumVariables() {

        mFrequencyResolutionBaseMHz = 0.3125;
        mSuperSamplingFactor = 1;
        // With a factor of 1 the resolution is 0.3125 MHz per bin.
        mFrequencyResolutionMHz = mFrequencyResolutionBaseMHz / mSuperSamplingFactor;

        /* Total number of FFT sweeps to buffer */
        final int kMaxHistorySize = 100;
        // Every call resets all counters and buffers, so reconfiguring discards earlier history.
        mTotalSweeps = 0;
        mHistoryBufferIndex = 0;

        maxCdfVal = 0;

        // Samples at or above -60 count towards the duty cycle.
        mDutyCycleThreshold = -60;

        mTotalBandwidthMHz = graphController.bandwidthMHz();

        if(mFrequencyResolutionMHz != 0) {
            // For example, a 20 MHz bandwidth gives 20 / 0.3125 + 1 = 65 bins.
            mNumberOfBins = (int) (mTotalBandwidthMHz / mFrequencyResolutionMHz) + 1;
        } else {
            mNumberOfBins = 0;
        }

        mCurrentBuffer = new int[mNumberOfBins];
        mHistoryBuffer = new int[kMaxHistorySize][mNumberOfBins];

        mMaxHoldBuffer = new int[mNumberOfBins];
        // The 100 CDF rows match the 100 magnitude levels from -21 down to -120 used in parsing. A
        // smaller size would put row indices out of range.
        mCdfBuffer = new int[kMaxHistorySize][mNumberOfBins];
        mDutyCycleBuffer = new int[mNumberOfBins];
    }

    public int openConnection() {
        int portNumber = -1;
        spectrumServer = null;
        try {
            // Port 0 lets the system choose a free port. That port is sent to the AP in the
            // monitoring request before accept() waits for the AP's connection.
            spectrumServer = new ServerSocket(0);
            if (spectrumServer != null) {
                spectrumServer.setReuseAddress(true);
                portNumber = spectrumServer.getLocalPort();
            }
            if (graphController != null) {
                graphController.sendMonitoringRequest(portNumber);
            }
            if (spectrumServer != null) {
                // timeout of 40 sec
                spectrumServer.setSoTimeout(40000);
            }
        } catch (IOException e) {
            portNumber = -1;
            goBackToPreviousActivity("S_spectrum_engine_failure");
        }

        if (spectrumServer != null) {
            try {
                // This blocks for up to 40 s. A timeout or any other failure returns -1.
                connection = spectrumServer.accept();
                log.debug("connection accepted from client........ ");
                if (connection != null) {
                    in = connection.getInputStream();
                    out = connection.getOutputStream();
                }
                if (in != null) {
                    incomingData = new DataInputStream(in);
                }
                if (out != null) {
                    outgoingData = new DataOutputStream(out);
                }
            } catch (Exception e) {
                portNumber = -1;
                goBackToPreviousActivity("S_connected_to_same_ap");
            }
        }
        return portNumber;
    }

    /**
     * Properly configures carrier start and stop frequencies, Based on the frequency range calculates FFT bins to extract from AP.
     * 
     * @param sweepStartFreq
     *            the sweep start freq
     * @param startFreq
     *            the start freq
     * @param stopFreq
     *            the stop freq
     */
    public void configureStartStopFrequencies(double sweepStartFreq, int startFreq, int stopFreq) {
        mSweepStartFrequency = sweepStartFreq;
        startFrequencyMHZ = startFreq;
        stopFrequencyMHZ = stopFreq;
        bandChangeRequested = false;

        initSpectrumVariables();

        try {
            // sending the frequency range to ap as two big-endian 2-byte values
            byte outputBuffer[] = new byte[1024];
            if (outputBuffer != null) {
                // Only the low 16 bits are sent, high byte first. For example, 2412 is sent as
                // 0x09, 0x6C.
                outputBuffer[0] = (byte) (startFreq >> 8);
                outputBuffer[1] = (byte) startFreq;
                outputBuffer[2] = (byte) (stopFreq >> 8);
                outputBuffer[3] = (byte) stopFreq;
            }
            if (outgoingData != null) {
                outgoingData.write(outputBuffer, 0, 4);
                log.debug("frequency range sent to the ap" + startFreq + " " + stopFreq);
                // fetching and parsing the data from ap
                fetchSpectrumDataFromAp();
            }
        } catch (IOException e) {
            goBackToPreviousActivity("S_spectrum_engine_failure");
        }
    }

    /**
     * Fetches and parses the data from AP, repeats the process when neccessary frequency
     * range is changed.
     */
    public void fetchSpectrumDataFromAp() {

        byte inputBuffer[] = new byte[1024];
        try {
            while (socketServerRunningStatus && !bandChangeRequested) {
                if (incomingData != null) {
                    int length = 0;
                    if (incomingData != null) {
                        // Each read is parsed on its own. A record split across two reads is not
                        // joined back together.
                        length = incomingData.read(inputBuffer, 0, 1024);
                    }
                    if (length < 0) {
                        goBackToPreviousActivity("S_spectrum_engine_failure");
                    }

                    if (length >= 0 && length < 1024) {
                        inputBuffer[length] = 0;
                    }
                    if (inputBuffer != null && length > 0) {
                        final byte[] copiedBuffer = Arrays.copyOf(inputBuffer, length);
                        if (copiedBuffer != null) {
                            String inputDataFromSocket = new String(copiedBuffer, "UTF-8");
                            parseDataReceivedFromSocket(inputDataFromSocket.toString());
                        }
                    }
                }
            }
            // The band change is handled by calling configureStartStopFrequencies again. That
            // resends the range, resets the buffers and resumes reading.
            if (bandChangeRequested) {
                bandChangeRequested = false;
                configureStartStopFrequencies(mSweepStartFrequency, startFrequencyMHZ, stopFrequencyMHZ);
            }
        } catch (IOException e) {
            goBackToPreviousActivity("S_spectrum_engine_failure");
        }
    }

    /**
     * Changes the Frequency bandwidth.
     * 
     * @param sweepStartFreq
     *            the sweep start freq
     * @param startFreq
     *            the start freq
     * @param stopFreq
     *            the stop freq
     */
    public void changeFrequencyBand(double sweepStartFreq, int startFreq, int stopFreq) {
        mSweepStartFrequency = sweepStartFreq;
        startFrequencyMHZ = startFreq;
        stopFrequencyMHZ = stopFreq;
        // This only sets the flag. It takes effect once the current blocking read returns.
        bandChangeRequested = true;
    }

    /**
     * Used to stop the server socket used for socket communication to the AP.
     */
    public void stopSpectrumServer() {
        try {
            // The read loop sees this flag on its next pass; the server socket and the
            // accepted connection are closed here.
            socketServerRunningStatus = false;
            if (spectrumServer != null) {
                log.debug("Socket is closed");
                spectrumServer.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (Exception io) {
            log.debug("ERROR!! socket server could not be stopped");
        }
    }

    /**
     * Parses the data received from AP over socket connection.
     * 
     * @param inputDataFromSocket
     *            the input data from socket
     */
    public void parseDataReceivedFromSocket(String inputDataFromSocket) {
        if (inputDataFromSocket != null) {
            if (inputDataFromSocket.length() == 0) {
                return;
            }
        } else {
            return;
        }

        // The first ':'-separated field is a timestamp, and records starting with "freq_low" are
        // ignored. Only the second field is read, as ','-separated "magnitude@frequency" entries.
        StringTokenizer timeStampTokenizer = new StringTokenizer(inputDataFromSocket, ":");
        String timeStamp = null;

        if (timeStampTokenizer != null && timeStampTokenizer.hasMoreElements()) {
            timeStamp = (String) timeStampTokenizer.nextElement();
        }

        if (timeStamp != null && !timeStamp.equals("freq_low") && timeStampTokenizer != null && timeStampTokenizer.hasMoreElements()) {
            String plottingData = (String) timeStampTokenizer.nextElement();
            StringTokenizer plottingDataTokenizer = new StringTokenizer(plottingData, ",");
            int magnitude = 0;
            double frequency = 0;

            while (plottingDataTokenizer != null && plottingDataTokenizer.hasMoreElements()) {
                String bin = (String) plottingDataTokenizer.nextElement();
                if (bin != null && bin.contains(":")) {
                    continue;
                } else if (bin != null && bin.length() < 15) {
                    continue;
                }

                Scanner dataScanner = new Scanner(bin).useDelimiter("@");
                if (dataScanner != null) {
                    try {
                        magnitude = Integer.parseInt(dataScanner.next());
                        frequency = Float.parseFloat(dataScanner.next());
                    } catch (NumberFormatException n) {
                        // A number that fails to parse gives magnitude 0 and frequency 0.
                        magnitude = 0;
                        frequency = 0;
                    }

                    // A sample outside the asked range (one of an earlier range, still on its
                    // way) has no bin of its own and is left out.
                    if (frequency < startFrequencyMHZ || frequency > stopFrequencyMHZ) {
                        continue;
                    }

                    // The sweep start follows the lowest frequency seen. A sample exactly at that
                    // frequency starts a new sweep.
                    if (frequency < mSweepStartFrequency) {
                        mSweepStartFrequency = frequency;
                    }

                    // Clamp the maximum
                    if (magnitude > -21) {
                        magnitude = -21;
                    }

                    // Clamp the minimum
                    if (magnitude < -120) {
                        magnitude = -120;
                    }

                    int idx = getFrequencyBin(frequency);

                    // This lock is shared with the getters, so readers see a complete per-sample
                    // update.
                    synchronized (this) {
                        try {
                            // If our bin has a value
                            if (idx < mCurrentBuffer.length) {
                                // A new sweep starts at the start frequency
                                if (frequency == mSweepStartFrequency) {

                                    // Write out to history
                                    mTotalSweeps++;
                                    // The index moves before the new sweep is written, cycling
                                    // through rows 0 to 99.
                                    mHistoryBufferIndex++;
                                    final int kMaxHistorySize = 100;
                                    if (mHistoryBufferIndex >= kMaxHistorySize) {
                                        mHistoryBufferIndex = 0;
                                    }
                                }

                                mCurrentBuffer[idx] = magnitude;

                                mHistoryBuffer[mHistoryBufferIndex][idx] = mCurrentBuffer[idx];
                                // 0 marks an empty max-hold slot, since stored magnitudes never
                                // rise above -21.
                                if (mMaxHoldBuffer[idx] == 0 || mCurrentBuffer[idx] > mMaxHoldBuffer[idx]) {
                                    mMaxHoldBuffer[idx] = mCurrentBuffer[idx];
                                }
                                // Magnitude -21 maps to row 0 and -120 to row 99; for example, -60
                                // maps to row 39.
                                int j = -(magnitude + 21);
                                mCdfBuffer[j][idx] = mCdfBuffer[j][idx] + 1;
                                if (mCdfBuffer[j][idx] > maxCdfVal) {
                                    maxCdfVal = mCdfBuffer[j][idx];
                                }

                                // Let the max hold value decay by one per sample
                                mMaxHoldBuffer[idx] = mMaxHoldBuffer[idx] - 1;

                                // Perform simple duty breakdown
                                if (mCurrentBuffer[idx] >= mDutyCycleThreshold) {
                                    mDutyCycleBuffer[idx] = mDutyCycleBuffer[idx] + 1;
                                }

                                // Perform super sampling between our linear bins
                                if (idx > 0) {
                                    // This covers the bins between idx - factor and idx; with a
                                    // factor of 1 there are none. For a factor of 2 and idx 10,
                                    // bin 9 becomes (cur[8]+cur[10])/2. Integer division truncates
                                    // toward zero: (-50 + -61) / 2 = -55. The interpolated bins are
                                    // counted in the CDF row of the sample itself.
                                    for (int ss = idx - mSuperSamplingFactor + 1; ss < idx; ss++) {
                                        if (ss >= 0) {
                                            mCurrentBuffer[ss] = (mCurrentBuffer[idx - mSuperSamplingFactor] + mCurrentBuffer[idx]) / 2;
                                            mHistoryBuffer[mHistoryBufferIndex][ss] = mCurrentBuffer[ss];
                                            if (mMaxHoldBuffer[ss] == 0 || mCurrentBuffer[ss] > mMaxHoldBuffer[ss]) {
                                                mMaxHoldBuffer[ss] = mCurrentBuffer[ss];
                                            }
                                            mCdfBuffer[j][ss] = mCdfBuffer[j][ss] + 1;
                                            if (mCdfBuffer[j][ss] > maxCdfVal) {
                                                maxCdfVal = mCdfBuffer[j][ss];
                                            }
                                            mMaxHoldBuffer[ss] = mMaxHoldBuffer[ss] - 1;

                                            if (mCurrentBuffer[ss] >= mDutyCycleThreshold) {
                                                mDutyCycleBuffer[ss] = mDutyCycleBuffer[ss] + 1;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure leaves the update for this sample partly applied.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a frequency to its bin index; frequencies outside the range map to 0.
     * 
     * @param frequency
     *            the frequency
     * @return the frequency bin
     */
    public int getFrequencyBin(double frequency) {
        int bin = 0;
        if (frequency < startFrequencyMHZ || frequency > stopFrequencyMHZ) {
            return 0;
        }
        if (mFrequencyResolutionMHz != 0) {
            // For example, with a start of 2402, a frequency of 2412.3125 gives 10.3125 / 0.3125 =
            // bin 33.
            bin = (int) ((frequency - startFrequencyMHZ) / mFrequencyResolutionMHz);
        }
        return bin;
    }

    /**
     * Gets the cdf buffer.
     * 
     * @return the cdf buffer
     */
    public int[][] getCdfBuffer() {
        final int kMaxHistorySize = 100;
        // This returns a copy taken under the lock. Cells the source array lacks are left at 0.
        int[][] cdfData = new int[kMaxHistorySize][mNumberOfBins];
        synchronized (this) {
            for (int h = 0; h < kMaxHistorySize; h++) {
                for (int i = 0; i < mNumberOfBins; i++) {
                    try {
                        cdfData[h][i] = mCdfBuffer[h][i];
                    } catch (Exception e) {
                    }
                }
            }
        }

        return cdfData;
    }

    /**
     * gets total number of sweeps.
     * 
     * @return the total num sweeps
     */
    public int getTotalNumSweeps() {
        synchronized (this) {
            return mTotalSweeps;
        }
    }

    /**
     * Gets the max cdf value.
     * 
     * @return the max cdf val
     */
    public int getMaxCdfVal() {
        synchronized (this) {
            return maxCdfVal;
        }
    }

    /**
     * Gets the history buffer.
     * 
     * @return the history buffer
     */
    public int[][] getHistoryBuffer() {
        final int kMaxHistorySize = 100;
        int[][] specgramData = new int[kMaxHistorySize][mNumberOfBins];
        synchronized (this) {
            for (int h = 0; h < kMaxHistorySize; h++) {
                for (int i = 0; i < mNumberOfBins; i++) {
                    try {
                        specgramData[h][i] = mHistoryBuffer[h][i];
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        }
        return specgramData;
    }

    /**
     * Gets the history buffer index.
     * 
     * @return the history buffer index
     */
    public int getHistoryBufferIndex() {
        synchronized (this) {
            return mHistoryBufferIndex;
        }
    }

    /**
     * Gets the max hold fft bin.
     * 
     * @param bin
     *            the bin
     * @return the max hold fft bin
     */
    public int getMaxHoldFftBin(int bin) {
        synchronized (this) {
            int maxValue = 0;
            // An out-of-range bin, or a call before initialisation, gives 0; the other per-bin
            // getters do the same.
            if (mMaxHoldBuffer != null && bin >= 0 && bin < mMaxHoldBuffer.length) {
                maxValue = mMaxHoldBuffer[bin];
            }
            return maxValue;
        }
    }

    /**
     * Gets the current fft bin.
     * 
     * @param bin
     *            the bin
     * @return the current fft bin
     */
    public int getCurrentFftBin(int bin) {
        synchronized (this) {
            int currentValue = 0;
            if (mCurrentBuffer != null && bin >= 0 && bin < mCurrentBuffer.length) {
                currentValue = mCurrentBuffer[bin];
            }
            return currentValue;
        }
    }

    /**
     * Gets the current duty cycle bin.
     * 
     * @param bin
     *            the bin
     * @return the current duty cycle bin
     */
    public int getCurrentDutyCycleBin(int bin) {
        synchronized (this) {
            int dutyCycleValue = 0;
            if (mDutyCycleBuffer != null && bin >= 0 && bin < mDutyCycleBuffer.length) {
                dutyCycleValue = mDutyCycleBuffer[bin];
            }
            return dutyCycleValue;
        }
    }

    /**
     * Stops the spectrum process after an error and shows its message.
     * 
     * @param errorMessage
     *            the error message
     */
    public void goBackToPreviousActivity(String errorMessage) {
        // check if back button is already pressed by the user
        if (graphController != null && !graphController.backButtonStatus()) {
            graphController.stopSpectrumProcess();
            graphController.goBackToPriviousActivity(errorMessage);
        }
    }

}
