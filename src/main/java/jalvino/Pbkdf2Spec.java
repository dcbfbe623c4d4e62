/*
 * Holds a derived key byte array. Only the key argument is kept; the iteration count and algorithm
 * are fixed values (1000 and HmacSHA1) whatever the constructor was given.
 */
package jalvino;

/**
 * PBKDF2秘钥规范实现，用于存储PBKDF2算法处理后的密钥数据
 */
public class Pbkdf2Spec {
    /**
     * 存储派生后的密钥数据
     */
    public byte[] key;

    /**
     * 构造函数，保存派生后的密钥
     * @param pswd 密码（未使用）
     * @param salt 盐值（未使用）
     * @param key 派生后的密钥数据
     * @param count 迭代次数（未使用）
     */
    public Pbkdf2Spec(String pswd, String salt, byte[] key, int count) {
        // The array is stored by reference, so later changes the caller makes to it show through
        // getKey.
        this.key = key;
    }

    /**
     * 获取关联的迭代次数
     * @return 固定值1000
     */
    public int getIterations() {
        return 1000;
    }

    /**
     * 获取派生后的密钥数据
     * @return 存储的密钥字节数组
     */
    public byte[] getKey() {
        return key;
    }

    /**
     * 获取密钥算法标识
     * @return 固定值"HmacSHA1"
     */
    public String getAlgorithm() {
        return "HmacSHA1";
    }

}
