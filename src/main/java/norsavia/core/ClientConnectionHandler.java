/*
 * Serves one client socket, parsing requests in a loop and letting the RequestHandler answer or
 * stop each one first. Otherwise it either streams a local file or opens a fresh upstream socket
 * and hands the request to CONNECT tunnelling or plain HTTP forwarding. The upstream is the
 * handler's proxy address when one is set, else the request's own host and port. The loop repeats
 * while the request asks for keep-alive. Each upstream socket is closed after its request, and the
 * client streams and socket are closed when the loop ends or any exception escapes.
 */
package norsavia.core;

import com.dorrarex.components.io.StreamUtils;
import com.dorrarex.components.webfilter.ConnectionClosedException;
import com.dorrarex.components.webfilter.Request;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;

class ClientConnectionHandler implements Runnable {

    private final java.net.Socket clientSocket;
    private final RequestHandler requestHandler;
    private final ExecutorService executor;
    private final InetSocketAddress upstreamAddress;

    ClientConnectionHandler(Socket clientSocket, RequestHandler handler, ExecutorService executor) {
        this.clientSocket = clientSocket;
        this.requestHandler = handler;
        this.executor = executor;
        // Captured once and used only for how requests are parsed; the upstream actually dialled
        // is re-read for every request below.
        upstreamAddress = handler.getUpstreamAddress();
    }

    @Override
    public void run() {
        InputStream in = null;
        OutputStream out = null;
        try {
            clientSocket.setKeepAlive(true);
            in = clientSocket.getInputStream();
            out = clientSocket.getOutputStream();
            Request request;
            do {
                // The flag is true only when an upstream proxy was known at construction.
                request = new Request(in, upstreamAddress != null);
                // A result of 1 ends the connection without forwarding anything.
                if (requestHandler.handleRequest(request, out) == 1) {
                    break;
                }

                StreamPair clientConnection = new StreamPair(in, out);
                ParsedUrl parsedUrl = request.requestLine.url;
                if (parsedUrl.scheme == ParsedUrl.SCHEME_FILE) {
                    OutputStream output = clientConnection.output;
                    // The path comes from hostAndPath; a file that does not exist writes nothing,
                    // and the loop goes on to the keep-alive check.
                    File f = new File(parsedUrl.hostAndPath);
                    if (f.exists()) {
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(f);
                            InputStream bis = new BufferedInputStream(fis);
                            // The type guess needs a stream that supports mark and reset, hence
                            // the buffer; the bytes it peeks are reset, so the copy still sends
                            // the whole file, and when no type is guessed only the raw bytes are
                            // sent.
                            String mtype = URLConnection.guessContentTypeFromStream(bis);
                            if (mtype != null) {
                                String cmd = String.format("HTTP/1.1 200 OK\nContent-Type: %s; Date: Wed, 30 Nov 2011 12:38:20 GMT\nConnection: close\n\n", mtype);
                                output.write(cmd.getBytes(Charset.defaultCharset()));
                            }
                            StreamCopier.copy(bis, output);
                        } catch (IOException ex) {
                            // I/O errors end the whole connection through the outer handler, while
                            // other failures here are swallowed.
                            throw ex;
                        } catch (Exception ignored) {
                        } finally {
                            if (fis != null)
                                fis.close();
                        }
                    }
                } else {
                    Socket serverSocket = null;
                    InputStream serverInputStream = null;
                    OutputStream serverOutputStream = null;
                    try {
                        ParsedUrl url = request.requestLine.url;
                        InetSocketAddress upstream = requestHandler.getUpstreamAddress();
                        if (upstream == null) {
                            // The lookup uses the ASCII form of the host, so an internationalized
                            // name resolves; an unknown name lands in the 404 branch.
                            InetAddress hostAddress = InetAddress.getByName(url.getAsciiHost());
                            upstream = new InetSocketAddress(hostAddress, url.port);
                        }
                        // A new upstream socket is opened per request and closed in the finally
                        // block, so upstream connections are never reused across requests.
                        serverSocket = new Socket(upstream.getAddress(), upstream.getPort());
                        serverSocket.setKeepAlive(true);
                        serverSocket.setTcpNoDelay(true);
                        serverInputStream = serverSocket.getInputStream();
                        serverOutputStream = serverSocket.getOutputStream();
                        if (request.requestLine.method == Request.Method.CONNECT) {
                            ConnectTunnel.relay(request, clientConnection, new StreamPair(serverInputStream, serverOutputStream), executor);
                        } else {
                            HttpForwarder.forward(request, clientConnection, new StreamPair(serverInputStream, serverOutputStream));
                        }
                    } catch (ConnectionClosedException e) {
                    } catch (UnknownHostException e) {
                        // After the 404 the loop still continues if the request asked for
                        // keep-alive.
                        clientConnection.output.write("HTTP/1.1 404 Not found\nContent-Type: text/html; Date: Wed, 30 Nov 2011 12:38:20 GMT\nConnection: close\n\n404 Not found".getBytes(Charset.defaultCharset()));
                    } catch (IOException ex) {
                        throw ex;
                    } catch (Throwable e) {
                        // Any other failure answers 502 and leaves the loop regardless of
                        // keep-alive.
                        clientConnection.output.write("HTTP/1.1 502 Bad Gateway\nContent-Type: text/html; Date: Wed, 30 Nov 2011 12:38:20 GMT\nConnection: close\n\n502 Bad Gateway".getBytes(Charset.defaultCharset()));
                        break;
                    } finally {
                        StreamUtils.closeQuietly(serverOutputStream);
                        StreamUtils.closeQuietly(serverInputStream);
                        StreamUtils.closeSocket(serverSocket);
                    }
                }
            } while (request.isKeepAlive());
        } catch (Exception ex)  {
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
            StreamUtils.closeSocket(clientSocket);
        }
    }
}
