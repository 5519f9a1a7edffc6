// Stand-in for the PLM client's dialog that shows a form on its own.
package com.teamcenter.rac.commands.open;

public class OpenFormDialog {
}
