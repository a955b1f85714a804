/*
 * Gathers diagnostics into one encrypted file. It zips a logcat dump and the files under the
 * internal logs directory, encrypts the zip with AES into the cache logs directory, and then
 * deletes the plain zip. The work sits inside a Single, so nothing runs until it is subscribed.
 * The key is an MD5 digest of the device id joined with a fixed salt string, so the decrypt branch
 * needs the same device id and salt to reverse it.
 */
package com.evsanor.pressreader.android.core.logger;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.utils.misc.Extensions;

import io.reactivex.Single;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LogPacker {

    public static Single<File> getLogs() {
        return Extensions.asyncIo(Single.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                // Temporary zip named after the current time in milliseconds.
                File out = new File(DataStorageHelper.getInternalDir(ServiceLocator.getInstance().getContext()), String.valueOf(System.currentTimeMillis()));
                out.deleteOnExit();

                ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(out)));
                try {
                    // logcat -d dumps the current buffer and exits, and -v long prints each entry
                    // with its header; any failure here is printed, and the zip goes on without
                    // this entry.
                    java.lang.Process process = Runtime.getRuntime().exec("logcat -d -v long");
                    InputStream stream = new BufferedInputStream(process.getInputStream());
                    try {
                        FileUtil.addStream(zos, "logcat", stream);
                    } finally {
                        stream.close();
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }

                try {
                    File logDir = new File(DataStorageHelper.getInternalDir(ServiceLocator.getInstance().getContext()), "logs");
                    String[] files = logDir.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            // Takes log0, log1 and so on but skips lock files, whose names contain
                            // lck; an exception here is not caught, so the zip is closed and the
                            // Single fails.
                            return name.startsWith("log") && !name.contains("lck");
                        }
                    });
                    if (null != files) {
                        for (String filename : files) {
                            FileInputStream inputStream = new FileInputStream(new File(logDir, filename));
                            try {
                                FileUtil.addStream(zos, filename, inputStream);
                            } finally {
                                inputStream.close();
                            }
                        }
                    }
                } finally {
                    // Closing finishes the archive, so the encryptor reads a complete zip.
                    zos.close();
                }

                // Output goes to the cache logs directory, named after the current date and time.
                File result = new File(DataStorageHelper.getCacheDir("logs"), "Logs " + new Date());
                try {
                    LoggerEncyptor encyptor = new LoggerEncyptor();
                    // A failure inside encrypt is printed, not thrown, so this step does not fail
                    // the Single.
                    encyptor.encrypt(out, result, true, ServiceLocator.getInstance().getGeneralInfo().getDeviceId());
                } finally {
                    // The plain zip is removed whether or not encryption succeeded.
                    out.delete();
                }

                result.deleteOnExit();
                return result;
            }
        }));
    }

    private static class LoggerEncyptor {
        private static final String SOLT = "LOG_SALT_PLACEHOLDER";

        /**
         * Opens both files, runs the stream conversion, and closes each stream on its own so a
         * failed close of one does not skip the other; errors are printed, not thrown.
         */
        public void encrypt(File src, File des, boolean encr, String deviceID) {
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(src);
                out = new FileOutputStream(des);
                encryptStream(in, out, encr, deviceID);
                out.flush();
            } catch (Throwable ex) {
                ex.printStackTrace();
            } finally {
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        /**
         * The 16-byte MD5 digest of the UTF-8 device id plus salt becomes the key; a missing MD5
         * or UTF-8 and any stream failure are rethrown as RuntimeException.
         */
        private void encryptStream(InputStream in, OutputStream out, boolean encrypt, String deviceID) {
            MessageDigest md;
            try {
                md = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException ex) {
                RuntimeException exception = new RuntimeException(ex);
                throw exception;
            }
            try {
                md.update((deviceID + SOLT).getBytes("UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                RuntimeException exception = new RuntimeException(ex);
                throw exception;
            }
            Cipher cipher = createCipher(md.digest(), encrypt);
            byte[] buff = new byte[10 * 1024];
            try {
                if (encrypt) {
                    CipherOutputStream cout = new CipherOutputStream(out, cipher);
                    try {
                        int thisChunkSize;
                        // read returns -1 at end of input, which ends the loop; a read of 0 would
                        // also stop it.
                        while ((thisChunkSize = in.read(buff)) > 0) {
                            cout.write(buff, 0, thisChunkSize);
                            cout.flush();
                        }
                    } finally {
                        // Closing the cipher stream writes the final padded block and also closes
                        // the output stream.
                        cout.close();
                    }
                } else {
                    // In decrypt mode the source is read through the cipher and the plain bytes
                    // are written out.
                    CipherInputStream cin = new CipherInputStream(in, cipher);
                    try {
                        int thisChunkSize;
                        while ((thisChunkSize = cin.read(buff)) > 0) {
                            out.write(buff, 0, thisChunkSize);
                        }
                    } finally {
                        cin.close();
                    }
                }
            } catch (Throwable ex) {
                RuntimeException exception = new RuntimeException(ex);
                throw exception;
            }
        }

        /**
         * Builds AES in CBC mode with PKCS5 padding, using the 16-byte digest as a 128-bit key and
         * its first 16 bytes as the IV; any setup error is rethrown as RuntimeException.
         */
        private Cipher createCipher(byte[] keyBuffer, boolean encrypt) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec iv = new IvParameterSpec(keyBuffer, 0, 16);
                SecretKeySpec keyspec = new SecretKeySpec(keyBuffer, "AES");

                cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, keyspec, iv);
                return cipher;
            } catch (Throwable ex) {
                RuntimeException exception = new RuntimeException(ex);
                throw exception;
            }
        }
    }
}
