/*
 * A Spring service with no members that is handed to CallbackThreadServer at construction.
 */
package obvatia.callback;

import org.springframework.stereotype.Service;

@Service
public class CallbackManager {
}
