/*
 * Response for plant data. The list and single-plant readers wrap strings from the payload field,
 * getPlantUsers reads the payload as an array of users, and getPlantId reads one field.
 * getPlantFile returns a Base64 payload as a stream after an optional MD5 check against the
 * X-AttachmentMD5 header, using md5Hex.
 */
package ixralin.btcommlib.domain.restclient.btwebportal;

import ixralin.btcommlib.domain.restclient.request.Response;

import api.PlantData;
import api.UserProfile;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.GraylogClient;

public class PlantsResponse extends BaseResponse {

	public PlantsResponse(String requestId, Response r) {
		super(requestId, r);
	}

	public ArrayList getPlantList() {

		final ArrayList plants = new ArrayList<PlantData>();
		JSONArray plantsArray;
		try {
			plantsArray = new JSONArray(getData().getString("payload"));
			for (int i = 0; i < plantsArray.length(); i++)
				plants.add(new PlantData(plantsArray.getString(i)));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return plants;
	}

	public PlantData getPlant() {
		return new PlantData(getData().getString("payload"));
	}

	/**
	 * Hex-encodes the MD5 of the bytes. OR-ing with 0x100 forces three hex digits so
	 * substring(1,3) keeps exactly two; for example, byte 0x0A gives 10a, then 0a. Any failure
	 * returns an empty string, which cannot match a header sum.
	 */
	public static String md5Hex(byte[] message) {
		try {
			MessageDigest md =
					MessageDigest.getInstance("MD5");
			byte[] array = md.digest(message);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < array.length; ++i) {
				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public InputStream  getPlantFile() {
		String sourcePayload = null;
		String md5sum = null;
		try {
			// A failure here leaves the later fields null. Only a null payload aborts; a null
			// md5sum just skips the check.
			String fileName =  getHeaders().getString("X-AttachmentName");
			md5sum =  getHeaders().getString("X-AttachmentMD5");
			sourcePayload = getData().getString("payload");

			GraylogClient.info("PlantsResponse", "File name: " + fileName + ", md5sum: "+md5sum+ " size: " + sourcePayload.length());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}



		if (sourcePayload == null) {
			GraylogClient.error("PlantsResponse", "No file in payload!");
			return null;
		}

		if (md5sum != null) {
			String lowerSum = md5sum.toLowerCase();
			// The sum covers the Base64 text as received, encoded with the platform default
			// charset, not the decoded bytes. Case is ignored by lowering both sides.
			String calculatedSum = md5Hex(sourcePayload.getBytes()).toLowerCase();

			if (!calculatedSum.equals(lowerSum)) {
				GraylogClient.error("PlantsResponse", "Payload does not match sum! " + lowerSum + " != " + calculatedSum);
				return null;
			}
		}

		byte[] decodedPayload;

		try {
			// A decode failure is logged and yields null, like a missing payload or a sum
			// mismatch.
			decodedPayload = android.util.Base64.decode(sourcePayload.getBytes(), android.util.Base64.DEFAULT);
		} catch (Exception e) {
			GraylogClient.error("PlantsResponse", "Decode error:" + e);
			return null;
		}

		GraylogClient.info("PlantsResponse", "Decoded size:" + decodedPayload.length);
		InputStream ins = new ByteArrayInputStream(decodedPayload);


		return ins;
	}

	public ArrayList getPlantUsers() {

		final ArrayList plantUsers = new ArrayList<UserProfile>();
		JSONArray usersArray;
		try {
			usersArray = new JSONArray(getData().getString("payload"));
			for (int i = 0; i < usersArray.length(); i++)
				plantUsers.add(new UserProfile(usersArray.getString(i)));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return plantUsers;
	}

	public String getPlantId() {
		JSONObject plantIdObj;
		try {
			plantIdObj = new JSONObject(getData().getString("payload"));
			// optString yields an empty string when PlantId is absent. A payload that is not a
			// JSON object also ends with an empty string.
			return plantIdObj.optString("PlantId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

}
