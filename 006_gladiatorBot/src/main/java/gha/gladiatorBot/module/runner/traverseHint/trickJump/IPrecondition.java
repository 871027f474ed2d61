/*
 * A condition on the bot's Setup that LeadInHint checks.
 */
package gha.gladiatorBot.module.runner.traverseHint.trickJump;

import gha.gladiatorBot.module.Setup;

public interface IPrecondition {
	boolean check(Setup setup);
}
