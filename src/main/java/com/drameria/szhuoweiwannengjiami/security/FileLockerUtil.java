/*
 * Encrypts and decrypts files with DES under a built-in key, using one of two schemes. encryOption
 * sends text files shorter than FILE_SIZE through CBC with PKCS5 padding in one piece, and all
 * other files through a chunked scheme. That scheme reads 1024-byte chunks, transforms the whole
 * 8-byte blocks, and copies any trailing remainder unchanged. decryOption mirrors this and falls
 * back to the chunked scheme at the boundary size. The worker methods report failure by returning
 * false; only the two dispatchers throw, when the source file is missing.
 */
package com.drameria.szhuoweiwannengjiami.security;

import com.drameria.szhuoweiwannengjiami.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文件工具
 */
public class FileLockerUtil {
	private static final String KEY = "CHANGEME";
	private static final String ALG = "DES";
	/**
	 * IV shared by both CBC methods, so encryption and decryption see the same bytes.
	 */
	private static byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };
	/**
	 * 5 * 1024 = 5120 bytes, the size boundary between the one-piece text scheme and the chunked
	 * scheme.
	 */
	private static final long FILE_SIZE = 5*1024L;// 文件加密大小

	/**
	 * @param srcPath 源文件路径
	 * @param desPath 目标文件路径
	 */
	public static boolean decryOption(String srcPath, String desPath)throws Exception {
		boolean flag = false;
		File file = new File(srcPath);
		if (!file.exists()) {
			throw new Exception("文件不存在");
		}

		// The suffix is tested on the lowercased path, so "NOTES.TXT" matches, and so does any
		// path ending in those three letters, even with no dot.
		String fileType = srcPath.trim().toLowerCase();
		if (fileType.endsWith("txt")) {
			//判断文本文档的大小
			long len = file.length();
			Logger.i("LENGTH:"+len);
			// 不足 FILE_SIZE 的文本补齐后可达 FILE_SIZE；恰为 FILE_SIZE 的也可能是按块加密的文本
			if (len <= FILE_SIZE) {
				// Example: a 5000-byte text gets a full 8-byte padding block when encrypted and
				// grows to 5008 bytes, which is below 5120, so it is decrypted here in one piece.
				flag = FileLockerUtil.decryTxtOption(srcPath, desPath);
				if (!flag && len == FILE_SIZE)
					flag = FileLockerUtil.decryOtherOption(srcPath, desPath);
			} else {
				// A text over 5120 bytes can only come from the chunked scheme, since CBC output
				// for a text under 5120 bytes is at most 5120.
				flag = FileLockerUtil.decryOtherOption(srcPath, desPath);
			}
		} else {
			flag = FileLockerUtil.decryOtherOption(srcPath, desPath);
		}

		return flag;
	}

	/**
	 * @param srcPath 源文件路径
	 * @param desPath 目标文件路径
	 */
	public static boolean decryOtherOption(String srcPath, String desPath) {
		boolean flag = false;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		byte[] buffer = null;
		int readCount = 0;
		try {
			// 1024 is a multiple of 8, so a full read never splits a DES block, and a remainder
			// appears only on a short read.
			buffer = new byte[1024];
			bis = new BufferedInputStream(new FileInputStream(new File(srcPath)), 8192);
			bos = new BufferedOutputStream(new FileOutputStream(new File(desPath)), 8192);
			while ((readCount = bis.read(buffer)) != -1) {
				// Key and cipher are rebuilt for every chunk; in ECB each 8-byte block is
				// independent, so chunks need no shared state.
				Key key = FileLockerUtil.getKey(KEY.getBytes(), ALG);
				Cipher cipher = Cipher.getInstance(ALG + "/ECB/NoPadding");
				cipher.init(Cipher.DECRYPT_MODE, key);
				// Only whole 8-byte blocks were encrypted; the last readCount % 8 bytes stand as they are.
				int whole = readCount - readCount % 8;
				byte[] decryBuffer = cipher.doFinal(buffer);
				bos.write(decryBuffer, 0, whole);
				bos.write(buffer, whole, readCount - whole);
			}
			// Reached only when every chunk is written. Any exception leaves the flag false,
			// though desPath may already be created or partly written.
			flag = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}

			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return flag;
	}

	/**
	 * @param srcPath 源文件路径
	 * @param desPath 目标文件路径
	 */
	public static boolean decryTxtOption(String srcPath, String desPath) {
		// Starts true and is cleared only in the catch, so any error while reading, checking
		// padding or writing yields false.
		boolean flag = true;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(new File(srcPath)), 8192);
			bos = new BufferedOutputStream(new FileOutputStream(new File(desPath)), 8192);

			IvParameterSpec zeroIv = new IvParameterSpec(iv);
			// The raw key bytes are not passed through getKey here, so they are used as they are.
			SecretKeySpec key = new SecretKeySpec(KEY.getBytes(), ALG);
			Cipher cipher = Cipher.getInstance(ALG + "/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
			// The whole ciphertext is held in memory at once; the dispatcher only sends files of
			// up to FILE_SIZE here.
			byte[] srcBuffer = new byte[bis.available()];
			bis.read(srcBuffer);
			// doFinal checks and strips the PKCS5 padding; a file made by the chunked scheme
			// usually fails this check, which is what lets decryOption fall back.
			byte[] decryBuffer = cipher.doFinal(srcBuffer);
			bos.write(decryBuffer);

		} catch (Exception ex) {
			flag = false;
			ex.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}

			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return flag;
	}

	/**
	 * @param srcPath 源文件路径
	 * @param desPath 目标文件路径
	 */
	public static boolean encryOption(String srcPath, String desPath)throws Exception {
		boolean flag = false;
		File file = new File(srcPath);
		if (!file.exists()) {
			throw new Exception("文件不存在！");
		}
		String fileType = srcPath.trim().toLowerCase();
		if (fileType.endsWith("txt")) {
			//判断文本文档的大小
			long len = file.length();
			Logger.i("LENGTH:"+len);
			// Strict less-than: a 5119-byte text pads to 5120, while a 5120-byte text goes to the
			// chunked scheme and keeps its size, which matches the fallback in decryOption.
			if (len < FILE_SIZE) {
				flag = FileLockerUtil.encryTxtOption(srcPath, desPath);
			} else {
				flag = FileLockerUtil.encryOtherOption(srcPath, desPath);
			}
		} else {
			flag = FileLockerUtil.encryOtherOption(srcPath, desPath);
		}
		return flag;
	}

	/**
	 * @param srcPath 源文件路径
	 * @param desPath 目标文件路径
	 */
	public static boolean encryOtherOption(String srcPath, String desPath) {
		boolean flag = false;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		byte[] buffer = null;
		int readCount = 0;
		try {
			buffer = new byte[1024];
			bis = new BufferedInputStream(new FileInputStream(new File(srcPath)), 8192);
			bos = new BufferedOutputStream(new FileOutputStream(new File(desPath)), 8192);
			while ((readCount = bis.read(buffer)) != -1) {
				Key key = FileLockerUtil.getKey(KEY.getBytes(), ALG);
				Cipher cipher = Cipher.getInstance(ALG);
				cipher.init(Cipher.ENCRYPT_MODE, key);
				// Whole 8-byte blocks are encrypted; the last readCount % 8 bytes are written as they are,
				// so the file keeps its size and decrypts whole.
				int whole = readCount - readCount % 8;
				byte[] encryBuffer = cipher.doFinal(buffer, 0, whole);
				bos.write(encryBuffer, 0, whole);
				bos.write(buffer, whole, readCount - whole);
			}
			flag = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}

			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return flag;
	}

	/**
	 * @param srcPath 源文件路径
	 * @param desPath 目标文件路径
	 */
	public static boolean encryTxtOption(String srcPath, String desPath) {
		boolean flag = true;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(new File(srcPath)), 8192);
			bos = new BufferedOutputStream(new FileOutputStream(new File(desPath)), 8192);

			IvParameterSpec zeroIv = new IvParameterSpec(iv);
			SecretKeySpec key = new SecretKeySpec(KEY.getBytes(), ALG);
			Cipher cipher = Cipher.getInstance(ALG + "/CBC/PKCS5Padding");
			byte[] srcBuffer = new byte[bis.available()];
			bis.read(srcBuffer);
			cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
			// The output is the input rounded up to the next multiple of 8, and a full extra block
			// is added when the input is already a multiple, so 16 bytes become 24.
			byte[] encryBuffer = cipher.doFinal(srcBuffer);
			bos.write(encryBuffer);

		} catch (Exception ex) {
			flag = false;
			ex.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}

			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return flag;
	}

	/**
	 * 获得密钥
	 * 
	 * @param rawKey 原始密钥字节
	 * @param algFlag 算法名称（DES、DESede 或 AES）
	 * @return 密钥，算法不支持时为 null
	 */
	public static Key getKey(byte[] rawKey, String algFlag) {

		Key key = null;
		// For any other algorithm name no key is built and null is returned.
		if (algFlag.equals(ALG) || algFlag.equals("DESede") || algFlag.equals("AES")) {
			byte[] rawKeyData = null; // 存放用来构造SecretKeySpec的字节数组
			// 按算法创建对应长度的字节数组
			if (algFlag.equals(ALG)) {
				rawKeyData = new byte[8];
			} else if (algFlag.equals("DESede")) {
				rawKeyData = new byte[24];
			} else {
				rawKeyData = new byte[16];
			}

			int j = 0; // 初始化为0
			int k = 0; // 初始化为0
			// 循环填充原始字节，直到达到所需长度
			for (j = 0; j < rawKeyData.length; j++, k++) {
				if (k > rawKey.length - 1) {
					k = 0;
				}
				rawKeyData[j] = rawKey[k];
			}
			// 生成密钥
			key = new SecretKeySpec(rawKeyData, algFlag);
		}
		return key;
	}
}
