#!/usr/bin/env bash
# Installs what the build needs beyond Maven: Debian's aapt and the framework resources it links
# against (/usr/share/android-framework-res/framework-res.apk).
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    sudo=""
    [ "$(id -u)" -eq 0 ] || sudo=sudo
    $sudo apt-get update -qq
    $sudo apt-get install -y -qq aapt android-framework-res >/dev/null
fi
