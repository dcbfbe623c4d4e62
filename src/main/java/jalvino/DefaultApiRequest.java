/*
 * Concrete BaseApiRequest with no additions, usable wherever the inherited behaviour is enough.
 */
package jalvino;

public class DefaultApiRequest extends BaseApiRequest {

}
