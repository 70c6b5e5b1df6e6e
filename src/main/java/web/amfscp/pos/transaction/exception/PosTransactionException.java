/*
 * Checked exception that carries only a message and no wrapped cause.
 */
package web.amfscp.pos.transaction.exception;

public class PosTransactionException extends Exception 
{

	private static final long serialVersionUID = 1L;
	
	public PosTransactionException( String msg ) 
	{
		super( msg );
	}
}
