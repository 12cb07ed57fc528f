package com.valvolia;

import com.belterix.common.MyHttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Each public operation opens its own connection and reports every step to its listener as one of
 * the string constants below.
 */
public class FTP {
	
	public final static String FTP_UPLOAD_SUCCESS = "ftp文件上传成功";
	public final static String FTP_UPLOAD_FAIL = "ftp文件上传失败";
	public final static String FTP_UPLOAD_LOADING = "ftp文件正在上传";
	public final static String FTP_CONNECT_SUCCESSS = "ftp连接成功";
	public final static String FTP_CONNECT_FAIL = "ftp连接失败";
	public final static String FTP_DISCONNECT_SUCCESS = "ftp断开连接";	
	public final static String FTP_FILE_NOTEXISTS = "ftp上文件不存在";
	public final static String FTP_DOWN_LOADING = "ftp文件正在下载";
	public final static String FTP_DOWN_SUCCESS = "ftp文件下载成功";
	public final static String FTP_DOWN_FAIL = "ftp文件下载失败";
	public final static String FTP_DELETEFILE_SUCCESS = "ftp文件删除成功";
	public final static String FTP_DELETEFILE_FAIL = "ftp文件删除失败";

    private String hostName;  //ftp服务器地址
    private int serverPort;  //ftp端口
    private String userName;  //ftp用户名
    private String password;  //ftp密码
	/**
	 * All operations of one object share this client, so calls on the same instance must not run
	 * at the same time.
	 */
	private  FTPClient ftpClient = new FTPClient();

    public FTP() {
    	hostName=MyHttp.FTP_IP;
        serverPort = MyHttp.FTP_PORT;
        userName = "YOUR_FTP_USER";
        password = "YOUR_FTP_PASSWORD";
    }

    public void uploadSingleFile(File singleFile, String uploadPath, FTP.UploadProgressListener listener) throws IOException {
        boolean flag = false;
        // uploadBeforeOperate does not throw when connecting fails; it only reports
        // FTP_CONNECT_FAIL. It returns false then, and when the upload path can't be entered.
        boolean ready = uploadBeforeOperate(uploadPath, listener);
        try {
        	flag = ready && uploadingSingle(singleFile,listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
        if (flag) {
            listener.onUploadProgress(FTP_UPLOAD_SUCCESS, 0, singleFile);
        } else {
            listener.onUploadProgress(FTP_UPLOAD_FAIL, 0, singleFile);
        }
        uploadAfterOperate(listener);
    }

    public void uploadMultiFile(LinkedList<File> fileList, String uploadPath, FTP.UploadProgressListener listener) throws IOException {
        boolean ready = uploadBeforeOperate(uploadPath, listener);
        // Each file reports its own result; a failed file does not stop the rest.
        for (File singleFile : fileList) {
			boolean flag = false;
			try {
				flag = ready && uploadingSingle(singleFile, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (flag) {
				listener.onUploadProgress(FTP_UPLOAD_SUCCESS, 0, singleFile);
			} else {
				listener.onUploadProgress(FTP_UPLOAD_FAIL, 0, singleFile);
			}
		}
        uploadAfterOperate(listener);
    } 
    
    private boolean uploadingSingle(File localFile, FTP.UploadProgressListener listener) throws IOException {
        ftpClient.enterLocalPassiveMode();
        ftpClient.setControlEncoding("UTF-8");
        
        InputStream inputStream=new FileInputStream(localFile);
        // Stored under the local file name in the working directory chosen by uploadBeforeOperate.
        boolean flag=ftpClient.storeFile(localFile.getName(), inputStream);
        inputStream.close();
        return flag;
    }


    private boolean uploadBeforeOperate(String remotePath, FTP.UploadProgressListener listener) throws IOException {
        try {
            openConnect();
            listener.onUploadProgress(FTP_CONNECT_SUCCESSS, 0, null);
        } catch (IOException e1) {
            e1.printStackTrace();
            listener.onUploadProgress(FTP_CONNECT_FAIL, 0, null);
            return false;
        }
        ftpClient.setFileTransferMode(FTPClient.STREAM_TRANSFER_MODE);
        // MKD creates one level and fails if the folder exists; its result is ignored and the
        // change of directory runs either way. Files are stored only once it has succeeded.
        ftpClient.makeDirectory(remotePath);
        return ftpClient.changeWorkingDirectory(remotePath);
    }

    private void uploadAfterOperate(FTP.UploadProgressListener listener) throws IOException {
        closeConnect();
        listener.onUploadProgress(FTP_DISCONNECT_SUCCESS, 0, null);
    }  

    public void downloadSingleFile(String remoteFilePath, String localPath, String fileName, FTP.DownLoadProgressListener listener) throws Exception {
        try {
            openConnect();
            listener.onDownLoadProgress(FTP_CONNECT_SUCCESSS, 0, null);
        } catch (IOException e1) {
            e1.printStackTrace();
            listener.onDownLoadProgress(FTP_CONNECT_FAIL, 0, null);
            return;
        }
        FTPFile[] files = ftpClient.listFiles(remoteFilePath);
        if (files.length == 0) {
            listener.onDownLoadProgress(FTP_FILE_NOTEXISTS, 0, null);
            return;
        } else {
            File localDir = new File(localPath);
            if(!localDir.exists()){
            	localDir.mkdirs();
            }
            // Joined without a separator, so localPath must end with one, e.g. "/sdcard/rec/" +
            // "a.amr".
            localPath = localPath + fileName;
            // The size is taken from the first listing entry, so remoteFilePath should name a
            // single file.
            long remoteSize = files[0].getSize();
            File f = new File(localPath);
            
            //******************** 断点续传，如果本地文件存在，找到本地文件的大小，下载一部分，再下载一部分
            long localSize=0L;
            if (f.exists()) {
            	localSize = f.length();// 如果本地文件存在，获取本地文件的长度
            	// A local copy at least as large as the remote file is discarded and fetched again
            	// from zero.
            	if(localSize>=remoteSize) {
            		new File(localPath).delete();
            		localSize = 0L;
            	}
            }
            //*****************  
            // 每下载完成5%就通知进度
            long step = remoteSize / 100;
            long process = 0;
            long currentSize = 0;
            // Append mode matches the restart offset; after the delete above the offset is 0 and
            // the file starts empty.
            OutputStream out = new FileOutputStream(f,true);  //true断点续传  false:覆盖
            ftpClient.setRestartOffset(localSize);  //开始的位置
            InputStream input = ftpClient.retrieveFileStream(remoteFilePath);

            byte[] b = new byte[1024];
            int length = 0;
            while ((length = input.read(b)) != -1) {
                out.write(b, 0, length);
                currentSize += length;
                // Files under 100 bytes give step 0 and report no progress, which also avoids
                // dividing by zero.
                if (step > 0 && currentSize / step != process) {
                    process = currentSize / step;
                    // Only multiples of 5 are reported; when step is below the 1024-byte read
                    // size, process can jump past one and that report is skipped.
                    if (process % 5 == 0) {
                        listener.onDownLoadProgress(FTP_DOWN_LOADING, process, null);
                    }
                }
            }
            out.flush();
            out.close();
            input.close();
            // 此方法是来确保流处理完毕，如果没有此方法，可能会造成现程序死掉
            if (ftpClient.completePendingCommand()) {
                listener.onDownLoadProgress(FTP_DOWN_SUCCESS, 0, new File(localPath));
            } else {
                listener.onDownLoadProgress(FTP_DOWN_FAIL, 0, null);
            }
            closeConnect();
            listener.onDownLoadProgress(FTP_DISCONNECT_SUCCESS, 0, null);
        }
    }


    
    public void deleteSingleFile(String remoteFilePath, FTP.DeleteFileProgressListener listener) throws Exception {
        try {
            openConnect();
            listener.onDeleteProgress(FTP_CONNECT_SUCCESSS);
        } catch (IOException e1) {
            e1.printStackTrace();
            listener.onDeleteProgress(FTP_CONNECT_FAIL);
            return;
        }
        FTPFile[] files = ftpClient.listFiles(remoteFilePath);
        if (files.length == 0) {
        	listener.onDeleteProgress(FTP_FILE_NOTEXISTS);
            return;
        } else {
            if (ftpClient.deleteFile(remoteFilePath)) {
                listener.onDeleteProgress(FTP_DELETEFILE_SUCCESS);
            } else {
                listener.onDeleteProgress(FTP_DELETEFILE_FAIL);
            }
            closeConnect();
            listener.onDeleteProgress(FTP_DISCONNECT_SUCCESS);
        }
    }
    
    public void openConnect() throws IOException {
        String[] reply ;
        int replyCode;
        ftpClient.setControlEncoding("UTF-8");
        ftpClient.connect(hostName, serverPort);
        replyCode = ftpClient.getReplyCode();
        if (!FTPReply.isPositiveCompletion(replyCode)) {
            ftpClient.disconnect();
            throw new IOException("connect fail: " + replyCode);
        }
        // login's boolean result is not used; the reply code is checked instead.
        ftpClient.login(userName, password);
        replyCode = ftpClient.getReplyCode();
        if (!FTPReply.isPositiveCompletion(replyCode)) {
            ftpClient.disconnect();
            throw new IOException("connect fail: " + replyCode);
        } else {
            // The first word of the SYST reply, e.g. "UNIX" from "UNIX Type: L8", selects how
            // listings are parsed.
            reply = ftpClient.getSystemType().split(" ");

            FTPClientConfig config = new FTPClientConfig(reply[0]);
            config.setServerLanguageCode("zh");
            ftpClient.configure(config);
            ftpClient.enterLocalPassiveMode();
            // Binary type keeps bytes unchanged; the client's default is ASCII.
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
        }
    }

    public void closeConnect() throws IOException {
        if (ftpClient != null) {
            ftpClient.logout();
            ftpClient.disconnect();
        }
    }

    public static interface UploadProgressListener {
        /**
         * currentStep is one of the constants above; the size argument is always 0 here.
         */
        public void onUploadProgress(String currentStep, long uploadSize, File file);
    }

    public static interface DownLoadProgressListener {
        /**
         * downProcess is a percentage only with FTP_DOWN_LOADING and 0 for every other step.
         */
        public void onDownLoadProgress(String currentStep, long downProcess, File file);
    }

    public static interface DeleteFileProgressListener {
        public void onDeleteProgress(String currentStep);
    }

}
