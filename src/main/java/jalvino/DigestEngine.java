package jalvino;

/**
 * 用于计算数据摘要或消息认证码（MAC）的引擎的标记接口。
 */
public interface DigestEngine {
}
