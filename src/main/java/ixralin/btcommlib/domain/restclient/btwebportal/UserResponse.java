/*
 * User response. The constructor stores any auth_token header in the ServerConfig singleton, and
 * getUser wraps the payload in a UserProfile. getContractVersion parses the payload as XML and
 * reads a version number from a meta element under head.
 */
package ixralin.btcommlib.domain.restclient.btwebportal;

import ixralin.btcommlib.domain.restclient.request.Response;

import api.ServerConfig;
import api.UserProfile;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import app.log.GraylogClient;

public class UserResponse extends BaseResponse {

	public UserResponse(String requestId, Response r) {
		super(requestId, r);		

		String new_auth_token = r.getHeaders().getString("auth_token");
		if(new_auth_token != null){
			GraylogClient.debug("UserResponse","New auth_token received");
			ServerConfig.getInstance().setAuthToken(new_auth_token);
		}	
	}

	public int getContractVersion() {
		// -1 is returned whenever parsing, XPath evaluation or number conversion fails.
		int result = -1;
		try {
			// A new builder is created on each call, so no parser state carries over between
			// calls.
			final DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// Resolve external entities to nothing so the payload cannot pull in outside content
			builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			Document xml = builder.parse(new InputSource(new StringReader(getData().getString("payload"))));

			XPath xPath =  XPathFactory.newInstance().newXPath();
			// local-name() matches head and meta whatever their namespace. For a meta with name
			// Contract_Version and content 3 under head, the string is 3.
			String expression = ".//*[local-name(.) = 'head']/*[local-name(.) = 'meta'][@name = 'Contract_Version']/@content";
			// When no attribute matches, a STRING evaluation yields an empty string, which
			// Integer.valueOf rejects, so the result stays -1.
			String s = (String) xPath.compile(expression).evaluate(xml, XPathConstants.STRING);
			result = Integer.valueOf(s);

			GraylogClient.debug("UserResponse", "result: " + result);

		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch( NumberFormatException e ) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The portal reports the outcome in the HTTP status (see CommResult.ErrorCode).
	 */
	public int getErrorCode() {
		return getStatusCode();
	}

	public UserProfile getUser() {
		return new UserProfile(getData().getString("payload"));
	}
}
