// Stand-in for the HLSDK receipts verification server, which cannot be had here: a small HTTP
// server on this machine's loopback that reads the JSON body HLSDK posts and checks the receipt's
// signature the way the store signs purchases (SHA1withRSA over the receipt text, Base64
// signature) against the Base64 public key it is started with. It answers 200 when the signature
// holds, 403 when it does not and 400 for a body it cannot read.
package receiptserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class VerificationServer
{
	private final PublicKey mKey;
	private final HttpServer mServer;

	/**
	 * Starts serving on a free loopback port.
	 * @param base64PublicKey the store's X.509 encoded RSA public key, Base64
	 */
	public static VerificationServer start(String base64PublicKey) throws Exception
	{
		return new VerificationServer(base64PublicKey, 0);
	}

	/** Starts serving on the given loopback port (0 for any free one). */
	public static VerificationServer start(String base64PublicKey, int port) throws Exception
	{
		return new VerificationServer(base64PublicKey, port);
	}

	private VerificationServer(String base64PublicKey, int port) throws Exception
	{
		mKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64PublicKey)));
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** The address to post verification requests to. */
	public String url()
	{
		InetSocketAddress address = mServer.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/verify";
	}

	public int port()
	{
		return mServer.getAddress().getPort();
	}

	public void stop()
	{
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		int status;
		try (InputStream in = exchange.getRequestBody())
		{
			JSONObject body = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			String receipt = body.getString("receipt");
			status = verify(receipt, body.getString("signature")) ? 200 : 403;
		}
		catch (Exception e)
		{
			status = 400;
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}

	private boolean verify(String receipt, String signature)
	{
		try
		{
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(mKey);
			check.update(receipt.getBytes(StandardCharsets.UTF_8));
			return check.verify(Base64.getDecoder().decode(signature));
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
