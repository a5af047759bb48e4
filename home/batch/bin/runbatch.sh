#!/bin/sh
# Runs a C component of the batch framework.
#   runbatch.sh <componentId> <ctxFile>
# The component is the executable <componentId> in this directory; it gets the context file as its
# argument. Its stdout and stderr are appended to <ctxFile>.stdout, which the agent reads, and the
# exit code of the component is the exit code of this script. The component replaces this shell
# (exec), so it is the process that the agent destroys on a cancel.
BIN_DIR=$(cd "$(dirname "$0")" && pwd)
COMPONENT="$BIN_DIR/$1"
CTX_FILE="$2"
exec "$COMPONENT" "$CTX_FILE" >> "$CTX_FILE.stdout" 2>&1
