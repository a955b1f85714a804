/*
 * Serves files as image/jpeg on top of the base server. handleRequest reads lines until a GET
 * request line and hands its path to the subclass's getFile. It replies 404 when no GET line
 * arrives or getFile returns null; otherwise it replies 200 with Content-Length and the raw file
 * bytes. getBaseUrl builds the URL prefix for the bound port.
 */
package com.evsanor.pressreader.android.utils.webserver;

import com.evsanor.pressreader.android.utils.file.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public abstract class HttpLocalWebServerImages extends HttpLocalWebServerBase {

    @Override
	protected void handleRequest(Socket clientSocket) {
		BufferedReader in = null;
		PrintWriter out = null;
		
		File file = null;
		try {

            in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream())),
					true);
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				if (inputLine.startsWith("GET ")) {

					// For example, 'GET /localeImages/a.jpg HTTP/1.1' gives '/localeImages/a.jpg'.
					// In 'GET /x', the last space is at index 3, so substring(4) gives '/x'. Query
					// strings stay in the path.
					int last = inputLine.lastIndexOf(" ");
					if(last > 4){
						inputLine = inputLine.substring(4, last).trim();
					}else{
						inputLine = inputLine.substring(4);
					}
					
					file = getFile(inputLine);
					break;
				}
			}
			if (file == null) {
				out.write("HTTP/1.1 404\n\n");
				out.flush();
			}else{
				out.write("HTTP/1.1 200 OK\n");
				out.write("Content-Type: image/jpeg\n");
				out.write("Cache-Control: public, no-transform\n");
				out.write("Content-Length: " + file.length() + "\n");
				out.write("\n");
				// The headers must be flushed before the body is written directly to the socket
				// stream, which bypasses the writer, or they could arrive after it.
				out.flush();

				byte[] buffer = new byte[10 * 1024];
				DataInputStream inputStream = new DataInputStream(new FileInputStream(file));
				try{
					for (int bytesRead = -1; (bytesRead = inputStream.read(buffer)) > 0;) {
						clientSocket.getOutputStream().write(buffer, 0, bytesRead);
					}
				}finally{
					FileUtil.closeStream(inputStream);
				}
				clientSocket.getOutputStream().flush();
				out.write("\n");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// The accept loop swallows this rethrown error and then closes the socket.
			throw new RuntimeException(e);
		}finally{
			FileUtil.closeStream(in);
			FileUtil.closeStream(out);
		}

	}

    public String getBaseUrl() {
        return "http://localhost:" + mPort + "/localeImages";
    }

    protected abstract File getFile(String path);

}
