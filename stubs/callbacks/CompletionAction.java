// Stands in for the Runnable that Volley's delivery runs after a response is delivered.
package callbacks;

public interface CompletionAction extends Runnable {
}
