package auth;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 생성하는 소켓의 TLS 버전을 TLS 1.2/1.3 으로 한정하는 팩토리.
 * <p>모든 소켓 생성을 위임 팩토리에 맡기고, 반환된 {@link SSLSocket}에
 * {@link SSLSocket#setEnabledProtocols(String[])} {@code ("TLSv1.2", "TLSv1.3")} 를 적용한다.
 * 암호 스위트는 변경하지 않는다.
 */
public final class Tls12SocketFactory extends SSLSocketFactory
{
    /**
     * Every socket comes from here, so cipher suites and other settings follow the delegate.
     */
    private final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory factory) {
        delegate = factory;
    }

    /** 기존 소켓을 감싸 TLS 1.2/1.3 만 허용하는 소켓을 만든다. */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException
    {
        // The cast assumes the delegate produces SSLSocket; any other factory throws
        // ClassCastException.
        SSLSocket socket = (SSLSocket) delegate.createSocket(s, host, port, autoClose);
        // Protocols are restricted before the handshake starts; a peer offering only older TLS
        // fails to connect.
        socket.setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});
        return socket;
    }

    /** 위임 팩토리의 기본 암호 스위트를 그대로 반환한다. */
    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    /** 위임 팩토리가 지원하는 암호 스위트를 그대로 반환한다. */
    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * 호스트/포트로 TLS 1.2/1.3 만 허용하는 소켓을 만든다.
     *
     * @param host  접속 대상 호스트 이름
     * @param port  접속 대상 포트
     * @return TLS 1.2/1.3 만 허용하는 SSL 소켓
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        SSLSocket socket = (SSLSocket) delegate.createSocket(host, port);
        // The same restriction is applied to every overload so that no creation path allows older
        // protocols.
        socket.setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});
        return socket;
    }

    /**
     * 생성한 소켓의 TLS 버전을 한정한다.
     * @param host      접속 대상 호스트
     * @param port      접속 대상 포트
     * @param localHost 로컬 주소
     * @param localPort 로컬 포트
     * @return 네트워크 소켓
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException
    {
        SSLSocket socket = (SSLSocket) delegate.createSocket(host, port, localHost, localPort);
        socket.setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});
        return socket;
    }

    /**
     * 생성한 소켓의 TLS 버전을 한정한다.
     * @param host      접속 대상 주소
     * @param port      접속 대상 포트
     * @param localHost 로컬 주소
     * @param localPort 로컬 포트
     * @return 네트워크 소켓
     */
    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort)
            throws IOException
    {
        SSLSocket socket = (SSLSocket) delegate.createSocket(host, port, localHost, localPort);
        socket.setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});
        return socket;
    }

    /**
     * 생성한 소켓의 TLS 버전을 한정한다.
     * @param host  접속 대상 주소
     * @param port  접속 대상 포트
     * @return 네트워크 소켓
     */
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        SSLSocket socket = (SSLSocket) delegate.createSocket(host, port);
        socket.setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});
        return socket;
    }
}
