/*
 * Wraps a javax.crypto Mac for one named algorithm. The constructor looks the algorithm up and
 * caches its output length, setKey must run before update or computeMac, update feeds data in
 * pieces, and computeMac finishes and returns the tag. Checked JCA exceptions are rethrown as
 * RuntimeException, so callers need no throws clauses.
 */
package jalvino;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 使用MAC算法（带密钥的消息摘要算法）的摘要引擎实现类。
 * 
 * 这个类封装了Java的Mac类，提供了使用HMAC（基于哈希的消息认证码）算法的功能。
 */
public class MacDigest implements DigestEngine {

    /**
     * 实际的MAC实现，处理所有底层加密操作
     */
    public Mac mac;
    
    /**
     * MAC算法的名称
     */
    public String algorithm;
    
    /**
     * MAC输出的长度（字节）
     */
    public int macLength;

    /**
     * 构造一个使用指定算法的新MacDigest对象。
     * 
     * @param algorithm MAC算法名称，如"HmacSHA1"、"HmacSHA256"等
     * @throws RuntimeException 如果算法不可用，封装NoSuchAlgorithmException
     */
    public MacDigest(String algorithm) {
        this.algorithm = algorithm;

        try {
            // Mac.getInstance throws NoSuchAlgorithmException for a name the installed providers
            // do not support, and the catch below wraps it.
            mac = Mac.getInstance(algorithm);
            // The length is known before any key is set; for example, HmacSHA256 gives 32 bytes.
            macLength = mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 计算给定数据的MAC值。
     * 
     * @param data 需要计算MAC的数据
     * @return 计算得到的MAC值
     */
    public byte[] computeMac(byte[] data) {
        // doFinal covers any bytes already passed to update plus this array, then resets the Mac
        // while keeping its key.
        return mac.doFinal(data);
    }

    /**
     * 完成MAC计算并返回结果。
     * 在调用此方法后，MAC实例会被重置，可以进行新的MAC计算。
     * 
     * @return 计算得到的MAC值
     */
    public byte[] computeMac() {
        return mac.doFinal();
    }

    /**
     * 获取MAC值的长度（字节数）。
     * 
     * @return MAC值的字节长度
     */
    public int getMacLength() {
        return macLength;
    }

    /**
     * 设置MAC算法使用的密钥。
     * 此方法调用初始化MAC并设置密钥。
     *
     * @param key 字节数组表示的密钥
     * @throws RuntimeException 如果密钥无效，封装InvalidKeyException
     */
    public void setKey(byte[] key) {
        try {
            // The key is tagged with the same algorithm name that the Mac was created with.
            SecretKeySpec signingKey = new SecretKeySpec(key, algorithm);
            // Until init succeeds, update and doFinal on the Mac throw IllegalStateException.
            mac.init(signingKey);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 使用指定范围的字节数据更新MAC计算。
     * 在处理大量数据时，可以多次调用此方法来分段传入数据。
     *
     * @param input 需要计算摘要的字节数组
     * @param offset 输入字节数组的起始偏移量
     * @param bytesToProcess 需要从input字节数组处理的字节数
     * @throws RuntimeException 如果MAC未初始化，封装IllegalStateException
     */
    public void update(byte[] input, int offset, int bytesToProcess) {
        try {
            mac.update(input, offset, bytesToProcess);
        } catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
    }
}
