package com.dordeno.xiaoying.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * digest: 由数字 id 或 token 生成的字符串。
 * 
 */
public abstract class XYUtils {
	/** 36 进制字符表, 用于数字号码解析 */
	private final static String DIGEST_ALPHABET = "Xz75qh84fogl9abCdeIjk2nPr3s6T1Umv0wy";

	private XYUtils() {
	}

	/**
	 * 计算版本序号
	 * 
	 * @param strVersion
	 *            版本号。如1.1.1
	 * @return 版本序号。 如1.1.1 => 10 ^ 8 + 10 ^ 4 + 10 ^ 0
	 */
	public static int calculateVersionDigest(String strVersion) {
		int result = 0;
		try {
			String[] array = strVersion.split("\\.");
			// An empty string splits to one empty part, which fails to parse and yields 0.
			if (array.length == 1) {
				// Each part is weighted by a power of 10000, e.g. "1.2.3" gives 100000000 + 20000
				// + 3 = 100020003. Parts after the third are ignored.
				result = (int) (Integer.parseInt(array[0]) * Math.pow(10000, 2));
			} else if (array.length == 2) {
				result = (int) (Integer.parseInt(array[0]) * Math.pow(10000, 2));
				result = (int) (result + Integer.parseInt(array[1]) * Math.pow(10000, 1));
			} else {
				result = (int) (Integer.parseInt(array[0]) * Math.pow(10000, 2));
				result = (int) (result + Integer.parseInt(array[1]) * Math.pow(10000, 1));
				result = (int) (result + Integer.parseInt(array[2]) * Math.pow(10000, 0));
			}
		} catch (NumberFormatException ex) {
		}

		return result;
	}

	/**
	 * 通过 digest 获取数字 id 前两位是 DIGEST_PREFIX, 后面紧跟的是 36 进制值。
	 * 
	 * @param strDigest
	 *            digest 字符串, 例如 TAABCD
	 * @return 数字 id，例如 200003
	 */
	public static long deviceDigest2uid(String strDigest) {
		// The first two characters are a type prefix such as "DA". Strings of length two or less
		// give 0.
		if (strDigest != null && strDigest.length() > 2) {
			return digest2uid(strDigest.substring(2));
		} else {
			return 0;
		}
	}

	/**
	 * 通过 digest 获取数字 id
	 * 
	 * @param strDigest
	 *            digest 字符串, 例如 AABCD
	 * @return 数字 id，例如 200003
	 */
	public static long digest2uid(String strDigest) {
		long lResult = 0;
		if (strDigest != null && strDigest.length() != 0) {
			// Both sides are lowercased, so lookup ignores case.
			String strAlphabet = DIGEST_ALPHABET.toLowerCase();
			strDigest = strDigest.toLowerCase();
			int nLength = strDigest.length();
			int nIndex = 0;
			for (int i = 0; i < nLength; i++) {
				// String中提取一个字
				nIndex = strAlphabet.indexOf(strDigest.substring(i, i + 1));
				// 计算十进制数
				lResult += nIndex * (long) Math.pow(strAlphabet.length(), (nLength - 1 - i));
			}
		}
		return lResult;
	}

	/**
	 * 获取AccessToken Digest
	 * 
	 * @param strAccesstoken
	 *            AccessToken
	 * @return AccessToken Digest
	 */
	public static String getAccesstokenDigest(String strAccesstoken) {
		// AT
		return "AT" + md5(strAccesstoken);
	}

	/**
	 * 获取Android设备唯一ID Digest
	 * 
	 * @param lDuid
	 *            Android设备的DUID
	 * @return Android设备唯一ID Digest
	 */
	public static String getAndroidDuidDigest(long lDuid) {
		// DA
		return "DA" + uid2digest(lDuid);
	}

	/**
	 * 获取用户帐号ID Digest
	 * 
	 * @param lAuid
	 *            用户帐号ID
	 * @return 用户帐号ID Digest
	 */
	public static String getAuidDigest(long lAuid) {
		return uid2digest(lAuid);
	}

	/**
	 * 获取DeviceAccessToken Digest
	 * 
	 * @param strAccesstoken
	 *            DeviceAccessToken
	 * @return DeviceAccessToken Digest
	 */
	public static String getDeviceAccesstokenDigest(String strAccesstoken) {
		// DT
		return "DT" + md5(strAccesstoken);
	}

	/**
	 * 获取iOS设备唯一ID Digest
	 * 
	 * @param lDuid
	 *            iOS设备DUID
	 * @return iOS设备唯一ID Digest
	 */
	public static String getIOSDuidDigest(long lDuid) {
		// DI
		return "DI" + uid2digest(lDuid);
	}

	/**
	 * 获取产品ID Digest
	 * 
	 * @param lPuid
	 *            产品ID
	 * @return 产品ID Digest
	 */
	public static String getPuidDigest(long lPuid) {
		return uid2digest(lPuid);
	}

	/**
	 * 获取产品详细信息ID Long 型
	 * 
	 * @param lPuid
	 *            产品ID
	 * @param nVersionDigest
	 *            用 XYUtils.calculateVersionDigest 计算出来的值
	 * @return 产品详细信息ID Long 型
	 */
	public static long getPuidVer2Long(long lPuid, int nVersionDigest) {
		// PVI = PI * (10 ^ (log10(VI) + 2)) + VI * 10 + log10(VI)

		int nVl10 = (int) Math.log10(nVersionDigest);

		// The last digit stores the digit count of the version minus one, and the version is
		// shifted left by one to make room for it. For example, puid 5 and version 100020003 give
		// log 8, so 5 * 10^10 + 1000200030 + 8 = 51000200038.
		long lPviLong = (long) (lPuid * Math.pow(10.0, nVl10 + 2) + nVersionDigest * 10L + nVl10);

		return lPviLong;
	}

	/**
	 * 获取应用程序模板ID Digest
	 * 
	 * @param lTuid
	 *            应用程序模板ID
	 * @return 应用程序模板ID Digest
	 */
	public static String getTuidDigest(long lTuid) {
		return uid2digest(lTuid);
	}

	/**
	 * 获取UploadToken Digest
	 * 
	 * @param strUploadtoken
	 *            UploadToken
	 * @return UploadToken Digest
	 */
	public static String getUploadtokenDigest(String strUploadtoken) {
		// UT
		return "UT" + md5(strUploadtoken);
	}

	/**
	 * 获取版本前两位: 比如 1.2.3.4 返回 1.2
	 */
	public static String getVersionFrontTwo(String strVersion) throws Exception {
		String[] arrVersion = strVersion.split("\\.");
		// Versions need at least two dot-separated parts, otherwise this throws.
		if (arrVersion == null || arrVersion.length < 2) {
			throw new Exception();
		}
		return arrVersion[0] + "." + arrVersion[1];
	}

	/**
	 * 获取视频ID Digest
	 * 
	 * @param lVuid
	 *            视频ID
	 * @return 视频 Digest
	 */
	public static String getVuidDigest(long lVuid) {
		return uid2digest(lVuid);
	}

	public static void main(String[] args) {
		System.out.println(deviceDigest2uid("DA5Xn"));
		System.out.println(uid2digest(3910));
		System.out.println(deviceDigest2uid("DAhah"));
	}

	/**
	 * 字符串进行MD5加密
	 * 
	 * @param strData
	 *            需要加密的字符串
	 * 
	 * @return MD5加密后的字符串
	 */
	public static String md5(String strData) {

		MessageDigest md = null;
		char[] hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input can hash
			// differently on different devices.
			md.update(strData.getBytes());

			byte[] digest = md.digest();
			int len = digest.length;
			char hexChars[] = new char[len * 2];
			int k = 0;

			for (int i = 0; i < len; i++) {
				byte digestByte = digest[i];
				// The byte is sign-extended by >> but masked to four bits, so the index stays
				// 0..15. The output is 32 lowercase hex characters.
				hexChars[k++] = hexDigits[digestByte >> 4 & 0xf];
				hexChars[k++] = hexDigits[digestByte & 0xf];
			}

			return new String(hexChars);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * 通过数字 id 产生 36 进制的 digest, 不做补位
	 * 
	 * @param lUid
	 *            数字 id
	 * @return digest 字符串，例如 XXXX
	 */
	public static String uid2digest(long lUid) {
		String strDigest = "";
		// An id of 0 yields an empty string. Ids must be non-negative, since a negative remainder
		// would be an invalid substring index.
		while (lUid != 0) {
			// Digits are prepended, so the most significant digit ends up first. This is the
			// inverse of digest2uid.
			strDigest = DIGEST_ALPHABET.substring((int) (lUid % DIGEST_ALPHABET.length()),
					(int) (lUid % DIGEST_ALPHABET.length()) + 1)
					+ strDigest;
			lUid = lUid / DIGEST_ALPHABET.length();
		}
		return strDigest;
	}

	public static String md5(File file) throws IOException {
		FileInputStream finputstream = new FileInputStream(file);
		MessageDigest md = null;
		char[] hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			try {
				md = MessageDigest.getInstance("MD5");
				byte[] buffer = new byte[1024];
				int bytesRead = 0;
				do {
					bytesRead = finputstream.read(buffer);
					// A zero-length read adds nothing. Only -1 ends the loop.
					if (bytesRead > 0) {
						md.update(buffer, 0, bytesRead);
					}
				} while (bytesRead != -1);
				finputstream.skip(0);
				byte[] digest = md.digest();
				int len = digest.length;
				char hexChars[] = new char[len * 2];
				int k = 0;
				for (int j = 0; j < len; j++) {
					byte digestByte = digest[j];
					hexChars[k++] = hexDigits[digestByte >> 4 & 0xf];
					hexChars[k++] = hexDigits[digestByte & 0xf];
				}
				return new String(hexChars);
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e.getMessage());
			}
		} finally {
			// The stream is closed even when reading or hashing throws.
			finputstream.close();
		}
	}
}
